// Stand-in for the Google Mobile Ads SDK (AdMob) rewarded video: the ad network cannot be reached here.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/**
 * The app's one rewarded video (see MobileAds): loads later on the main thread; a show plays it
 * through once. Paused or destroyed, it does not call back.
 */
public class RewardedVideoAd {

    /**
     * This stub is a class; the SDK's RewardedVideoAd is an interface.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** A new request drops the ad loaded before. */
    public void loadAd(final String adUnitId, AdRequest request) {
        loaded = false;
        post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(new Runnable() {
            public void run() {
                listener.onRewardedVideoAdOpened();
            }
        });
        post(new Runnable() {
            public void run() {
                listener.onRewardedVideoStarted();
            }
        });
        post(new Runnable() {
            public void run() {
                listener.onRewarded(new RewardItem() { });
            }
        });
        post(new Runnable() {
            public void run() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            public void run() {
                if (!paused && !destroyed) {
                    callback.run();
                }
            }
        });
    }

    public void resume(Context context) {
        paused = false;
    }

    public void pause(Context context) {
        paused = true;
    }

    public void destroy(Context context) {
        destroyed = true;
    }
}
