// Stand-in for TGSDK: the ad network cannot be reached here.
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.HashMap;

/**
 * Rewarded video by placement. Answers come later on the main thread: initialize fails for an empty
 * app id; preloadAd succeeds after a good initialize; a preloaded, non-empty placement can be shown,
 * and a show plays it through, the next video ready at once. Paused, it does not call back.
 */
public class TGSDK {

    private static boolean initialized;
    private static boolean preloaded;
    private static boolean paused;
    private static ITGADListener adListener;
    private static ITGRewardVideoADListener rewardListener;

    public static void initialize(Activity activity, final String appId, String channelId, final TGSDKServiceResultCallBack callback) {
        post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onFailure(null, "empty app id");
                } else {
                    initialized = true;
                    callback.onSuccess(null, new HashMap<String, String>());
                }
            }
        });
    }

    public static void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardListener = listener;
    }

    public static void preloadAd(Activity activity, final ITGPreloadListener listener) {
        post(new Runnable() {
            public void run() {
                if (!initialized) {
                    listener.onPreloadFailed("", "not initialized");
                } else {
                    preloaded = true;
                    listener.onVideoADLoaded("");
                    listener.onPreloadSuccess("");
                }
            }
        });
    }

    public static boolean couldShowAd(String placement) {
        return preloaded && !TextUtils.isEmpty(placement);
    }

    public static void showAd(Activity activity, final String placement) {
        if (!couldShowAd(placement)) {
            return;
        }
        post(new Runnable() {
            public void run() {
                adListener.onShowSuccess(placement);
            }
        });
        post(new Runnable() {
            public void run() {
                adListener.onADComplete(placement);
            }
        });
        post(new Runnable() {
            public void run() {
                rewardListener.onADAwardSuccess(placement);
            }
        });
        post(new Runnable() {
            public void run() {
                adListener.onADClose(placement);
            }
        });
    }

    /** The same video, in the SDK's test player. */
    public static void showTestView(Activity activity, String placement) {
        showAd(activity, placement);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    private static void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!paused) {
                    callback.run();
                }
            }
        });
    }
}
