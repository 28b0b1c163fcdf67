/*
 * Handles Firebase Cloud Messaging messages for the app while the static enabled flag is true, and
 * drops them otherwise. A message with a data payload schedules MyJobService through
 * FirebaseJobDispatcher, and one with a notification payload is shown as a system notification
 * that opens AppActivity. A message carrying both payloads does both.
 */
package com.galridex.gameengine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galridex.piteam.AppActivity;
import com.galridex.piteam.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseNotificationCenter extends FirebaseMessagingService {

    /**
     * Package-private and static, so other classes in this package can turn message handling off
     * for every instance.
     */
    static boolean enabled = true;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (!enabled) {
            Log.d("FirebaseNotification", "onMessageReceived return [OFF / no permission]");
            return;
        }

        Log.d("FirebaseNotification", "From: " + remoteMessage.getFrom());

        // A data payload is only logged here. Its contents are not passed to the job.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseNotification", "Message data payload: " + remoteMessage.getData());

            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseNotification", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            showNotification(remoteMessage.getNotification());
        }
    }

    /**
     * Builds a job with a fixed tag and no constraints set here, and schedules it through the
     * Google Play driver.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Show a notification of a single message FCM notification message
     */
    private void showNotification(RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, AppActivity.class);
        // CLEAR_TOP closes any activities above an existing AppActivity instead of stacking a new
        // one on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every message, and FLAG_ONE_SHOT lets the pending intent be
        // used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_notification_small)
                        .setColor(ContextCompat.getColor(this, R.color.cyberorange))
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
