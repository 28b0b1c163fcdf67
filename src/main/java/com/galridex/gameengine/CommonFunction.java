package com.galridex.gameengine;

import android.util.Log;
import android.util.Pair;

import java.util.List;

/**
 * The bridge to the game. The managers report ad events through the static onAds* calls; each is
 * logged and handed to the listener that the game has set.
 */
public class CommonFunction {

    /**
     * Hears the ad events; the event's name is the method's name, for example "onAdsVideoReady".
     */
    public interface Listener {
        void onEvent(String event);
    }

    /**
     * Created on first use under the class lock and never replaced, so every caller shares one
     * instance.
     */
    private static CommonFunction instance = null;
    /**
     * Shared by every caller; while null, events are only logged.
     */
    private static Listener listener = null;

    /**
     * The pending local notifications, as (name, value) pairs; null until the game fills it.
     */
    public List<Pair<String, String>> _notifList = null;

    /**
     * Synchronized so two threads calling at once cannot make two instances.
     */
    public static synchronized CommonFunction getInstance() {
        if (instance == null) {
            instance = new CommonFunction();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public static void setListener(Listener gameListener) {
        listener = gameListener;
    }

    /**
     * Logs the event first, then calls the listener on the caller's thread.
     */
    private static void send(String event) {
        Log.d("CommonFunction", event);
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    public static void onAdsVideoReady() { send("onAdsVideoReady"); }

    public static void onAdsVideoStarted() { send("onAdsVideoStarted"); }

    public static void onAdsVideoReward() { send("onAdsVideoReward"); }

    public static void onAdsVideoFailed() { send("onAdsVideoFailed"); }

    public static void onAdsVideoClosed() { send("onAdsVideoClosed"); }

    public static void onAdsInterstitialReady() { send("onAdsInterstitialReady"); }

    public static void onAdsInterstitialStarted() { send("onAdsInterstitialStarted"); }

    public static void onAdsInterstitialClosed() { send("onAdsInterstitialClosed"); }

    public static void onAdsInterstitialFailed() { send("onAdsInterstitialFailed"); }

    public static void onAdsInterstitialReward() { send("onAdsInterstitialReward"); }
}
