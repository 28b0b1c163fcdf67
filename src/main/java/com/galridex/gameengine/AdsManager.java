/*
 * Places AdMob banners over a game layout and loads and shows interstitial and rewarded-video ads,
 * all through one shared instance. Callers, which may be off the UI thread, call init first. Every
 * instance method except addBanner then checks the initialized flag, and most post their SDK work
 * to the UI thread with runOnUiThread. Banners and interstitials are kept in lists keyed by an
 * integer id, and load, show, close and reward events go back to the game through static
 * CommonFunction callbacks. onPause, onResume and onDestroy forward the activity lifecycle, and
 * onDestroy clears all state so that init can run again.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager {

    /**
     * Owns one AdView inside its own FrameLayout container. The container is sized, positioned and
     * shown or hidden in the shared layout, and the AdView is scaled to fill it.
     */
    private class BannerAd {

        /**
         * bannerX and bannerY give the banner's centre in a reference layout of referWidth by
         * referHeight whose Y axis points up from the bottom. The on-screen size is twice
         * bannerWidth (or bannerHeight) as a fraction of the reference size. It creates views and
         * sends the first ad request, so it must run on the UI thread.
         */
        BannerAd(final Activity activity,
                                  final int id,
                                  final String unitId,
                                  float bannerX,
                                  float bannerY,
                                  final float bannerWidth,
                                  final float bannerHeight,
                                  float referWidth,
                                  float referHeight,
                                  float screenWidth,
                                  float screenHeight,
                                  boolean mediumRectangle)
        {
            this.id = id;
            this.anchorX = bannerX;
            this.anchorY = bannerY;
            this.baseWidth = bannerWidth;
            this.baseHeight = bannerHeight;
            this.refWidth = referWidth;
            this.refHeight = referHeight;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

            this.container = new FrameLayout(activity);
            container.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);

            // Only the aspect ratio of these unit sizes reaches the final size, because the scale
            // below divides unitWidth (or unitHeight) back out.
            float unitWidth = DisplayUtils.dpToPx(activity, (int)bannerWidth);
            float unitHeight = DisplayUtils.dpToPx(activity, (int)bannerHeight);
            float scale;

            // Fit the banner to the reference layout: by width on tall screens, by height otherwise.
            if (this.screenHeight / this.screenWidth >= 1.5f) {
                // Here the final width is baseWidth * 2 / refWidth * screenWidth, and the height
                // follows the unit aspect ratio. For example, on a 1080x1920 screen (ratio 1.78)
                // with baseWidth 160 and refWidth 640, the width is 540 px. A 320x50 unit then
                // gives 540 * 50 / 320 = 84.375, so 84 px high.
                scale = this.baseWidth * 2 / this.refWidth * this.screenWidth / unitWidth;
            }
            else {
                // On wider screens, such as 1920x1080 (ratio 0.56), the height is fixed to
                // baseHeight * 2 / refHeight of the screen height, and the width follows the
                // aspect ratio instead.
                scale = this.baseHeight * 2 / this.refHeight * this.screenHeight / unitHeight;
            }

            // The int casts truncate, so sizes round down to whole pixels.
            int adViewWidth = (int)(unitWidth * scale);
            int adViewHeight = (int)(unitHeight * scale);

            adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdUnitId(unitId);
            // Factor that stretches an ad bannerWidth dp wide to adViewWidth px, using the density
            // of the manager's activity. For example, 540 px / density 3 / 320 dp = 0.5625.
            float adScale = adViewWidth / AdsManager.this.activity.getResources().getDisplayMetrics().density / bannerWidth;
            // The SDK ad size is fixed by this flag alone. adScale above assumes the ad's dp width
            // equals bannerWidth.
            if (mediumRectangle) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            }
            else {
                adView.setAdSize(AdSize.BANNER);
            }
            // Scaling changes only how the AdView is drawn. The layout params below give the
            // container slot its pixel size.
            adView.setScaleX(adScale);
            adView.setScaleY(adScale);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            params.width = adViewWidth;
            params.height = adViewHeight;

            // Converts the centre to a left edge. For example, anchorX 320 of refWidth 640 on a
            // 1080 px screen is 540, minus half of 540 gives x = 270.
            container.setX(this.anchorX / this.refWidth * this.screenWidth - adViewWidth / 2);
            // Flips the bottom-up reference Y into screen Y and converts the centre to a top edge.
            // For example, anchorY 100 of refHeight 1280 on a 1920 px screen is 150, so y = 1920 -
            // 42 - 150 = 1728 for an 84 px banner.
            container.setY(this.screenHeight - adViewHeight / 2 - this.anchorY / this.refHeight * this.screenHeight);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "onAdLoaded bannerId [" + id + "] unitId [" + unitId + "]");
                    // Shows the container only if setVisible(true) was asked for, so a banner
                    // hidden before loading stays hidden.
                    if (visibleOnLoad) {
                        container.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "onAdFailedToLoad bannerId [" + id + "] unitId [" + unitId + "]" );
                    // Each failure sends a fresh request straight away, for as long as the banner
                    // is not paused. pause() is what stops this repeating.
                    if (!paused && adView != null) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        adView.loadAd(builder.build());
                    }
                }

                @Override
                public void onAdOpened() {
                    Log.i(TAG, "onAdOpened bannerId [" + id + "] unitId [" + unitId + "]");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i(TAG, "onAdLeftApplication bannerId [" + id + "] unitId [" + unitId + "]");
                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "onAdClosed bannerId [" + id + "] unitId [" + unitId + "]");
                }
            });

            // The listener is already attached, so the result of this first request is not missed
            // even though the view is added to the container afterwards.
            AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());

            container.addView(adView, params);
        }

        void resume() {
            // The paused flag is read by onAdFailedToLoad to decide whether to retry.
            paused = false;
            if (adView != null)
                adView.resume();
        }

        void pause() {
            paused = true;
            if (adView != null)
                adView.pause();
        }

        void destroy() {
            adView.destroy();
        }

        int getId() { return id; }

        FrameLayout getContainer() { return container; }

        void setVisible(boolean visible) {
            // Recording the wish lets an ad that loads later honour it. Showing before the load
            // makes the empty container visible straight away.
            visibleOnLoad = visible;
            if (visibleOnLoad) {
                container.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }
            else {
                container.setVisibility(View.INVISIBLE);
            }
        }

        private int id;
        private float anchorX;
        private float anchorY;
        private float baseWidth;
        private float baseHeight;
        private float refWidth;
        private float refHeight;
        private float screenWidth;
        private float screenHeight;
        /**
         * Created in the constructor and never replaced, so the null checks in resume and pause
         * always pass.
         */
        private com.google.android.gms.ads.AdView adView;
        private FrameLayout container;

        /**
         * Starts false, and addBanner also sets it false explicitly, so a new banner is hidden
         * until showBanner.
         */
        private boolean visibleOnLoad;
        private boolean paused = false;
    }

    private static final String TAG = "AdsAdmob";

    private Activity activity = null;

    /**
     * Gates every instance method except addBanner. Set by init and reset by onDestroy.
     */
    private boolean initialized = false;
    private RelativeLayout layout = null;
    private List<BannerAd> banners = null;
    /**
     * Each pair holds an interstitial id and its ad. loadInterstitial keeps at most one pair per
     * id.
     */
    private List<Pair<Integer, InterstitialAd>> interstitials = null;

    private RewardedVideoAd rewardedVideoAd = null;
    /**
     * Set when a rewarded video loads and cleared when one closes or on onDestroy. A failed load
     * leaves it unchanged.
     */
    private boolean rewardedVideoLoaded = false;

    private static AdsManager instance = null;
    /**
     * Lazily creates the single instance under a lock, so every caller shares the same lists and
     * flags.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }
    private AdsManager() {
    }

    /**
     * Only the first call after start or onDestroy takes effect; later calls are ignored.
     */
    public synchronized void init(Activity activity, RelativeLayout layout, final String appId) {
        if (initialized == false) {
            this.activity = activity;
            this.layout = layout;
            // The game thread reads these lists while the UI thread adds to them.
            this.banners = new CopyOnWriteArrayList<>();
            this.interstitials = new CopyOnWriteArrayList<>();

            // init returns before the SDK is initialized. Ad work posted later from another thread
            // is queued behind this runnable on the UI thread.
            this.activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    MobileAds.initialize(AdsManager.this.activity, appId);
                }
            });

            initialized = true;
        }
    }

    public void onResume() {
        if (initialized == true) {
            Log.d(TAG, "onResume");
            // Each banner gets its own runnable. The loop itself runs on the calling thread over a
            // snapshot of the list.
            for (final BannerAd banner : banners) {
                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        banner.resume();
                    }
                });
            }

            if (rewardedVideoAd != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        rewardedVideoAd.resume(activity);
                    }
                });
            }
        }
    }

    public void onPause() {
        if (initialized == true) {
            Log.d(TAG, "onPause");
            for (final BannerAd banner : banners) {
                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        banner.pause();
                    }
                });
            }

            if (rewardedVideoAd != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        rewardedVideoAd.pause(activity);
                    }
                });
            }
        }
    }

    public void onDestroy() {
        if (initialized == true) {
            // The posted runnables capture their own banner references, so clearing the lists on
            // the next lines does not stop the banners from being destroyed.
            for (final BannerAd banner : banners) {
                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        banner.destroy();
                    }
                });
            }
            banners.clear();
            interstitials.clear();

            if (rewardedVideoAd != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        rewardedVideoAd.destroy(activity);
                    }
                });
            }
            rewardedVideoAd = null;
            rewardedVideoLoaded = false;
            // From here on, init accepts a new activity and layout.
            initialized = false;
        }
    }

    /**
     * Does not check initialized and reads activity and layout directly, so init must have run
     * first. The banner only joins the list once the UI thread runs this, so showBanner or
     * hideBanner called before then finds nothing. Duplicate ids are accepted, but show and hide
     * act only on the first one added.
     */
    public void addBanner(final int id,
                          final String unitId,
                          final float bannerX,
                          final float bannerY,
                          final float bannerWidth,
                          final float bannerHeight,
                          final float referWidth,
                          final float referHeight,
                          final float screenWidth,
                          final float screenHeight,
                          final boolean mediumRectangle)
    {
        this.activity.runOnUiThread(new Runnable() {
            public void run()
            {
                BannerAd banner = new BannerAd(activity, id, unitId, bannerX, bannerY, bannerWidth, bannerHeight, referWidth, referHeight, screenWidth, screenHeight, mediumRectangle);
                banner.setVisible(false);
                // The container is added to the layout in creation order, so later banners draw
                // over earlier ones where they overlap.
                layout.addView(banner.getContainer());
                banners.add(banner);
            }
        });
    }

    public void showBanner(final int id) {
        if (initialized == true) {
            // The lookup happens on the calling thread and the visibility change on the UI thread.
            // An unknown id does nothing.
            for (final BannerAd banner : banners) {
                if (banner.getId() == id) {
                    activity.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            banner.setVisible(true);
                        }
                    });
                    break;
                }
            }
        }
    }

    public void hideBanner(final int id) {
        if (initialized == true) {
            for (final BannerAd banner : banners) {
                if (banner.getId() == id) {
                    activity.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            banner.setVisible(false);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * When reward is true, the game gets a reward callback on every close of this interstitial,
     * after the closed callback.
     */
    public void loadInterstitial(final int id, final String unitId, final boolean reward) {
        if (initialized == true) {
            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    // Each call adds a new entry that replaces any earlier one for this id, so
                    // a failed entry is not kept.
                    final InterstitialAd interstitialAd = new InterstitialAd(activity);
                    // The listener closes over id and unitId, so log lines and reloads always
                    // refer to this entry.
                    interstitialAd.setAdUnitId(unitId);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i(TAG, "onAdLoaded interstitialId [" + id + "] unitId [" + unitId + "]");
                            CommonFunction.onAdsInterstitialReady();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i(TAG, "onAdFailedToLoad interstitialId [" + id + "] unitId [" + unitId + "] " + errorCode);
                            CommonFunction.onAdsInterstitialFailed();
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i(TAG, "onAdOpened interstitialId [" + id + "] unitId [" + unitId + "]");
                            CommonFunction.onAdsInterstitialStarted();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i(TAG, "onAdLeftApplication interstitialId [" + id + "] unitId [" + unitId + "]");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i(TAG, "onAdClosed interstitialId [" + id + "] unitId [" + unitId + "]");
                            CommonFunction.onAdsInterstitialClosed();
                            if (reward) {
                                CommonFunction.onAdsInterstitialReward();
                            }

                            // Reloads the same ad object after each close, so the next
                            // showInterstitial for this id can succeed without another
                            // loadInterstitial call.
                            AdRequest.Builder builder = new AdRequest.Builder();
                            interstitialAd.loadAd(builder.build());
                        }
                    });
                    AdRequest.Builder builder = new AdRequest.Builder();
                    interstitialAd.loadAd(builder.build());
                    // Removing inside this loop is allowed because copy-on-write iteration uses a
                    // snapshot. There is no break, so every older pair for the id is dropped
                    // before the new one is added.
                    for (Pair<Integer, InterstitialAd> interstitial : interstitials) {
                        if (interstitial.first == id) {
                            interstitials.remove(interstitial);
                        }
                    }
                    interstitials.add(Pair.create(id, interstitialAd));
                }
            });
        }
    }

    /**
     * An id with no entry produces no callback at all. A known id whose ad has not loaded reports
     * onAdsInterstitialFailed.
     */
    public void showInterstitial(final int id) {
        if (initialized == true) {
            for (final Pair<Integer, InterstitialAd> interstitial : interstitials) {
                if (interstitial.first == id) {
                    activity.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            // The loaded state is checked on the UI thread, at show time rather
                            // than at lookup time.
                            if (interstitial.second.isLoaded()) {
                                interstitial.second.show();
                            } else {
                                CommonFunction.onAdsInterstitialFailed();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    public void loadRewardedVideo(final String adUnitId) {
        if (initialized == true) {
            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    // Each call fetches the SDK instance and installs a new listener. adUnitId is
                    // captured so that onRewardedVideoAdClosed can reload the same unit.
                    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                        @Override
                        public void onRewardedVideoAdLoaded() {
                            Log.i(TAG, "onRewardedVideoAdLoaded " + adUnitId);
                            rewardedVideoLoaded = true;
                            CommonFunction.onAdsVideoReady();
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            Log.i(TAG, "onRewardedVideoStarted " + adUnitId);
                            CommonFunction.onAdsVideoStarted();
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            // Cleared before the reload, so isRewardedVideoLoaded returns false
                            // until the next onRewardedVideoAdLoaded.
                            rewardedVideoLoaded = false;
                            AdRequest.Builder builder = new AdRequest.Builder();
                            rewardedVideoAd.loadAd(adUnitId, builder.build());

                            Log.i(TAG, "onRewardedVideoAdClosed reloading. " + adUnitId);

                            CommonFunction.onAdsVideoClosed();
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            // The reward is reported here, separately from the closed callback
                            // below it.
                            CommonFunction.onAdsVideoReward();
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            // A failed load is only logged. The game gets no callback, and there
                            // is no retry until loadRewardedVideo is called again.
                            Log.i(TAG, "onRewardedVideoAdFailedToLoad errorCode[" + errorCode + "]");
                        }
                    });

                    AdRequest.Builder builder = new AdRequest.Builder();

                    rewardedVideoAd.loadAd(adUnitId, builder.build());

                    Log.i(TAG, "Start loading video. " + adUnitId);
                }
            });
        }
    }

    /**
     * Reads the flag on the caller's thread, while the listener sets it on the UI thread.
     */
    public boolean isRewardedVideoLoaded() {
        if (initialized == true) {
            return rewardedVideoLoaded;
        }
        return false;
    }

    public void showRewardedVideo() {
        if (initialized == true) {
            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    // rewardedVideoAd is null if loadRewardedVideo has not run since init, and in
                    // that case the game gets onAdsVideoFailed.
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    } else {
                        CommonFunction.onAdsVideoFailed();
                    }
                }
            });
        }
    }

};
