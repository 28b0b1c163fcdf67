// Stand-in for the i-mobile SDK: the ad network cannot be reached here.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Full-screen spots by spot id. start() readies a registered spot that has no ad yet later on the main thread, or
 * fails it when an id it was registered with is empty; showAd() plays a ready spot through once.
 * A stopped spot does not call back.
 */
public class ImobileSdkAd {

    private static final Map<String, Boolean> registered = new HashMap<>();
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();
    private static final Set<String> stopped = new HashSet<>();

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        registered.put(spotId, !TextUtils.isEmpty(publisherId) && !TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(spotId));
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
    }

    public static void start(final String spotId) {
        stopped.remove(spotId);
        if (!registered.containsKey(spotId) || ready.contains(spotId)) {
            return;
        }
        post(spotId, new Runnable() {
            public void run() {
                if (!registered.get(spotId)) {
                    listeners.get(spotId).onFailed(FailNotificationReason.PARAM);
                } else if (ready.add(spotId)) {
                    listeners.get(spotId).onAdReadyCompleted();
                }
            }
        });
    }

    public static void stop(String spotId) {
        stopped.add(spotId);
    }

    public static void showAd(Activity activity, final String spotId) {
        if (stopped.contains(spotId) || !ready.remove(spotId)) {
            return;
        }
        post(spotId, new Runnable() {
            public void run() {
                listeners.get(spotId).onAdShowCompleted();
            }
        });
        post(spotId, new Runnable() {
            public void run() {
                listeners.get(spotId).onAdCloseCompleted();
            }
        });
    }

    public static void activityDestory() {
        registered.clear();
        listeners.clear();
        ready.clear();
        stopped.clear();
    }

    private static void post(final String spotId, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listeners.containsKey(spotId) && !stopped.contains(spotId)) {
                    callback.run();
                }
            }
        });
    }
}
