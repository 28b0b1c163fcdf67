// Stand-in for the nend SDK: the ad network cannot be reached here.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** One interstitial for the app: loadAd loads it later on the main thread; showAd shows it once. */
public class NendAdInterstitial {

    public enum NendAdInterstitialShowResult {
        AD_SHOW_SUCCESS,
        AD_LOAD_INCOMPLETE
    }

    private static boolean loaded;

    public static void loadAd(Context context, final String apiKey, int spotId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = !TextUtils.isEmpty(apiKey);
            }
        });
    }

    public static NendAdInterstitialShowResult showAd(Activity activity) {
        if (!loaded) {
            return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
        }
        loaded = false;
        return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
    }
}
