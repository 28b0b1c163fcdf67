/*
 * Checks how FirebaseNotificationCenter handles incoming messages through a service built by
 * Robolectric. A notification payload posts a system notification that opens AppActivity, a data
 * payload starts MyJobService, a message with both does both, and the static enabled flag turns
 * all of it off. Results are read from the shadowed NotificationManager and from the application's
 * queue of started services.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.galridex.piteam.AppActivity;
import com.galridex.piteam.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationCenterTest {

    /**
     * One key-value pair is enough to give the message a data payload.
     */
    private static final Map<String, String> DATA = Collections.singletonMap("score", "10");
    private static final RemoteMessage.Notification NOTIFICATION = new RemoteMessage.Notification("Title", "Body");

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final FirebaseNotificationCenter service = Robolectric.setupService(FirebaseNotificationCenter.class);

    /**
     * enabled is static, so a test that clears it would leak into later tests without this reset.
     */
    @After
    public void enable() {
        FirebaseNotificationCenter.enabled = true;
    }

    private void receive(Map<String, String> data, RemoteMessage.Notification notification) {
        service.onMessageReceived(new RemoteMessage("sender", data, notification));
    }

    @Test
    public void notificationPayloadShowsANotificationThatOpensTheApp() {
        receive(Collections.<String, String>emptyMap(), NOTIFICATION);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification uses the app's small icon and accent colour and cancels itself when
        // tapped.
        assertEquals(R.mipmap.ic_notification_small, shown.getSmallIcon().getResId());
        assertEquals(ContextCompat.getColor(app, R.color.cyberorange), shown.color);
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
        // A message without data starts no job.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void dataPayloadRunsTheJobThroughMyJobService() {
        receive(DATA, null);
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        // Starting the job service with the captured intent runs the job, whose tag is logged; the
        // service is expected to have stopped itself.
        MyJobService jobService = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get();
        assertEquals(1, Game.logged("MyJobService", "Performing job my-job-tag"));
        assertTrue(shadowOf(jobService).isStoppedBySelf());
        // Data alone posts no notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void bothPayloadsDoBothAndNothingHappensWhenDisabled() {
        FirebaseNotificationCenter.enabled = false;
        receive(DATA, NOTIFICATION);
        // With enabled off, neither the notification nor the job appears.
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedService());

        FirebaseNotificationCenter.enabled = true;
        receive(DATA, NOTIFICATION);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(MyJobService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
