/*
 * Turns a broadcast carrying NotifID, NotifMsg and NotifTag string extras into a system
 * notification that opens AppActivity. It then removes the matching entry from the list of pending
 * notifications. That list is CommonFunction's _notifList when it is set, and otherwise a copy
 * parsed from the NotifList shared preference. Either way, the preference is rewritten from the
 * remaining entries, each written as first,second followed by a colon.
 */
package com.galridex.gameengine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Pair;

import com.galridex.piteam.AppActivity;
import com.galridex.piteam.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenter extends BroadcastReceiver {

    /**
     * Static, so it holds the id of the last broadcast received.
     */
    static int notifId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // Integer.valueOf throws NumberFormatException for a missing (null) extra as well as
            // for non-numeric text, so both cases return before anything is shown.
            notifId = Integer.valueOf(intent.getStringExtra("NotifID"));
        } catch (NumberFormatException ex) {
            Log.e("NotificationCenter", "Intent do not have valid NotifID, return.");
            return;
        }
        Log.d("NotificationCenter", "NotifID " + notifId);
        String msg = intent.getStringExtra("NotifMsg");
        Log.d("NotificationCenter", "NotifMsg " + msg);
        String tag = intent.getStringExtra("NotifTag");
        Log.d("NotificationCenter", "NotifTag " + tag);
        Log.d("NotificationCenter", "Received. Ready to notify.");

        Intent notificationIntent = new Intent(context, AppActivity.class);
        notificationIntent.putExtra("NotificationCenter", true);
        // With SINGLE_TOP, an AppActivity already on top is reused and gets the intent through
        // onNewIntent instead of being recreated.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using notifId as the request code keeps pending intents for different ids apart.
        // FLAG_CANCEL_CURRENT replaces an older one with the same id, so it carries this intent's
        // extras.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, notifId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_notification_small)
                        .setColor(ContextCompat.getColor(context, R.color.cyberorange))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(msg)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingNotificationIntent);

        // The same notifId also keys the notification, so a later broadcast with the same id
        // replaces this one.
        notificationManager.notify(notifId, notificationBuilder.build());

        // Remove from local global list.
        if (CommonFunction.getInstance()._notifList != null) {
            for (Pair<String, String> pair : CommonFunction.getInstance()._notifList) {
                // Matches by substring, not equality, so tag "a" would also match an entry whose
                // first part is "ab". Only the first match is removed, and the break also prevents
                // iterating on after the removal.
                if (pair.first.contains(tag)) {
                    CommonFunction.getInstance()._notifList.remove(pair);
                    break;
                }
            }

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            StringBuilder notifs = new StringBuilder();
            for (Pair<String, String> pair : CommonFunction.getInstance()._notifList) {
                notifs.append(pair.first);
                notifs.append(",");
                notifs.append(pair.second);
                notifs.append(":");
            }
            // The rewrite happens even when nothing matched, and a list emptied this way is stored
            // as an empty string.
            pref.edit().putString("NotifList", notifs.toString()).apply();
        }
        else {
            List<Pair<String, String>> list = new ArrayList<>();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String notifList = pref.getString("NotifList", "");
            if (notifList.isEmpty() == false) {
                // split drops the trailing empty piece left by the final colon. For example,
                // "a,1:b,2:" gives "a,1" and "b,2", which become the pairs (a,1) and (b,2).
                String[] pendingNotifs = notifList.split(":");
                for (String pendingNotif :
                        pendingNotifs) {
                    String[] notifInfo = pendingNotif.split(",");
                    // Each stored entry must contain a comma, since notifInfo[1] is read.
                    list.add(new Pair<>(notifInfo[0], notifInfo[1]));
                }
            }

            for (Pair<String, String> pair : list) {
                if (pair.first.contains(tag)) {
                    // Removing from this ArrayList inside the for-each is followed at once by
                    // break, so the loop never resumes on the modified list.
                    list.remove(pair);
                    break;
                }
            }

            StringBuilder notifs = new StringBuilder();
            for (Pair<String, String> pair : list) {
                notifs.append(pair.first);
                notifs.append(",");
                notifs.append(pair.second);
                notifs.append(":");
            }
            pref.edit().putString("NotifList", notifs.toString()).apply();
        }
    }
}
