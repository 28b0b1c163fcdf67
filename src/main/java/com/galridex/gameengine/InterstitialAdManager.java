/*
 * Shows full-screen ad spots through the ad SDK from one shared manager. init stores the activity
 * and the publisher and media IDs. registerSpot registers a spot on the UI thread, gives it a
 * listener that reports ready, started, closed, reward and failure events to CommonFunction, and
 * starts it. showSpot shows a registered spot only while the shared adReady flag is set; the flag
 * is cleared when any show completes and set again 10 seconds after a close. onResume and onPause
 * start and stop every registered spot.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.imobile.sdkads.android.ImobileSdkAdsNativeAdData;

public class InterstitialAdManager extends ImobileSdkAdListener {

  private static InterstitialAdManager instance;

  private boolean initialized = false;
  private Activity activity = null;
  private String publisherId = null;
  private String mediaId = null;
  private List<String> spotIds = null;
  /**
   * One cooldown flag shared by all spots. It is null until init sets it to true; showSpot tests
   * initialized first, so it never unboxes the null.
   */
  private Boolean adReady;

  private InterstitialAdManager() {
  }

  public static synchronized InterstitialAdManager getInstance() {
    if (instance == null) {
      instance = new InterstitialAdManager();
    }
    return instance;
  }

  public synchronized void init(final Activity activity, final String publisherId, final String mediaId) {
    if (!initialized) {
      this.activity = activity;
      this.adReady = true;
      this.publisherId = publisherId;
      this.mediaId = mediaId;
      this.spotIds = new CopyOnWriteArrayList<String>();
      initialized = true;
      Log.d("AdsImobile", "Init success.");
    }
  }

  /**
   * Needs init first, since it uses activity and spotIds. Registering the same ID twice registers
   * it again and adds a second list entry, so onResume and onPause then start or stop that spot
   * twice.
   */
  public void registerSpot(final String spotId, final boolean rewardEnabled) {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        Log.d("AdsImobile", "registerSpotFullScreen");
        ImobileSdkAd.registerSpotFullScreen(activity, publisherId, mediaId, spotId);
        ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {
          @Override
          public void onAdReadyCompleted() {
            Log.d("AdsImobile", "onAdReadyCompleted spotid[" + spotId + "]");
            CommonFunction.onAdsInterstitialReady();
          }

          @Override
          public void onAdShowCompleted() {
            Log.d("AdsImobile", "onAdShowCompleted spotid[" + spotId + "]");
            adReady = false;
            CommonFunction.onAdsInterstitialStarted();
          }

          @Override
          public void onAdCliclkCompleted() {
            Log.d("AdsImobile", "onAdCliclkCompleted spotid[" + spotId + "]");
          }

          @Override
          public void onAdCloseCompleted()
          {
            Log.d("AdsImobile", "onAdCloseCompleted spotid[" + spotId + "]");
            CommonFunction.onAdsInterstitialClosed();

            // Reward is reported on every close of a reward-enabled spot, after the close itself.
            if (rewardEnabled) {
              CommonFunction.onAdsInterstitialReward();
            }

            // A 10 s timer whose ticks do nothing. Only onFinish matters, and it lets showSpot
            // work again for every spot.
            new CountDownTimer(10000, 1000) {
              @Override
              public void onTick(long millisUntilFinished) {
              }

              @Override
              public void onFinish() {
                adReady = true;
              }
            }.start();
          }

          @Override
          public void onFailed(FailNotificationReason reason) {
            Log.d("AdsImobile", "spotid[" + spotId + "] onFailed " + reason);
            CommonFunction.onAdsInterstitialFailed();
          }

          @Override
          public void onDismissAdScreen() {
            Log.d("AdsImobile", "onDismissAdScreen spotid[" + spotId + "]");
          }

          @Override
          public void onNativeAdDataReciveCompleted(List<ImobileSdkAdsNativeAdData> list) {
            Log.d("AdsImobile", "onNativeAdDataReciveCompleted spotid[" + spotId + "]");
          }

          @Override
          public void onNativeAdImageReciveCompleted(Bitmap bitmap) {
            Log.d("AdsImobile", "onNativeAdImageReciveCompleted spotid[" + spotId + "]");
          }
        });
        ImobileSdkAd.start(spotId);
        spotIds.add(spotId);
      }});
  }

  public void onResume() {
    if (!initialized)
      return;
    Log.d("AdsImobile", "onResume");
    for(String spotId : spotIds) {
      ImobileSdkAd.start(spotId);
    }
  }

  public void onPause() {
    if (!initialized)
      return;
    Log.d("AdsImobile", "onPause");
    for(String spotId : spotIds) {
      ImobileSdkAd.stop(spotId);
    }
  }

  public void onDestroy() {
    if (initialized) {
      // Tears down the SDK for all spots at once. The next init starts an empty spot list.
      ImobileSdkAd.activityDestory();
      initialized = false;
    }
  }

  /**
   * Ignores unregistered IDs and does nothing while the shared cooldown is active. The list is
   * read here off the UI thread while registerSpot appends to it on the UI thread, so it copies on
   * write.
   */
  public void showSpot(final String spotId) {
    if (!initialized || !adReady)
      return;
    boolean isValid = false;
    // Linear search with equals, so a null spotId matches nothing and is rejected.
    for(String savedId : spotIds) {
      Log.d("AdsImobile", "savedSId [" + savedId +"] show sid [" + spotId + "]");
      if (savedId.equals(spotId)) {
        isValid = true;
        break;
      }
    }
    if (!isValid) {
      Log.d("AdsImobile", "Not a valid spotid [" + spotId + "].");
      return;
    }
    activity.runOnUiThread(new Runnable() {
      public void run() {
        Log.d("AdsImobile", "show spotid[" + spotId + "]");
        ImobileSdkAd.showAd(activity, spotId);
      }});
  }
}
