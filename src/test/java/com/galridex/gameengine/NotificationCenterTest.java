/*
 * Drives the NotificationCenter receiver under Robolectric. Each test stores a pending list under
 * "NotifList", calls onReceive with an id, a message and a tag, then checks the posted
 * notification and which list entries remain. When CommonFunction's _notifList is set, the tests
 * expect that list to be filtered and saved instead of the stored string.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.galridex.piteam.AppActivity;
import com.galridex.piteam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void forgetTheList() {
        // The CommonFunction singleton outlives each test, so a list left here would be filtered
        // in place of the string the next test stores.
        CommonFunction.getInstance()._notifList = null;
    }

    private void receive(String id, String pending) {
        // Entries are "name,id:" pairs run together; commit() writes before it returns, so
        // onReceive reads this value.
        preferences.edit().putString("NotifList", pending).commit();
        Intent intent = new Intent(app, NotificationCenter.class)
                .putExtra("NotifID", id).putExtra("NotifMsg", "Come back").putExtra("NotifTag", "daily");
        new NotificationCenter().onReceive(app, intent);
    }

    @Test
    public void notificationIsShownAndItsEntryDroppedFromThePreferences() {
        // With tag daily and id 7, the test expects only "daily-2,2:" to go, leaving weekly and
        // daily-3 in their order.
        receive("7", "weekly,1:daily-2,2:daily-3,3:");
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("NotificationCenter", false));
        assertEquals("weekly,1:daily-3,3:", preferences.getString("NotifList", null));
    }

    @Test
    public void inMemoryListIsFilteredAndWrittenToThePreferences() {
        CommonFunction.getInstance()._notifList = new ArrayList<>(asList(
                Pair.create("weekly", "1"), Pair.create("daily-2", "2"), Pair.create("daily-3", "3")));
        // The stored "stale,0:" is expected to be overwritten, not read.
        receive("8", "stale,0:");
        assertEquals(asList(Pair.create("weekly", "1"), Pair.create("daily-3", "3")), CommonFunction.getInstance()._notifList);
        assertEquals("weekly,1:daily-3,3:", preferences.getString("NotifList", null));
    }

    @Test
    public void badIdShowsNothingAndKeepsTheList() {
        // A NotifID that is not a number posts nothing and keeps even an entry whose tag matches.
        receive("seven", "daily,1:");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("daily,1:", preferences.getString("NotifList", null));
    }
}
