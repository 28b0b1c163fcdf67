/*
 * Wraps the Adfurikun SDK's rewarded video and its native video banner for one host Activity, and
 * reports playback events to CommonFunction. getInstance hands out a single shared manager, and
 * init binds the Activity once. loadVideo and loadNativeBanner build the SDK objects on the UI
 * thread through that Activity, and the lifecycle methods forward host events to whichever objects
 * exist. showVideo plays a prepared video and sets rewardPending, which the finish handler
 * consumes to grant at most one reward. destroy releases both objects and clears initialized, so
 * the next init can bind a new Activity.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdView;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdViewListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

public class AdfurikunAdManager
{
    /**
     * Set only by init while not initialized; every SDK object is built with it and all UI work is
     * posted through it.
     */
    private Activity activity = null;
    /**
     * Parent layout for the native ad view; each loadNativeBanner call replaces it.
     */
    private RelativeLayout bannerContainer = null;
    /**
     * Current rewarded video object; null until the posted part of loadVideo has run, and null
     * again after destroy.
     */
    private AdfurikunMovieReward movieReward = null;
    /**
     * Native video banner view, created on the UI thread by loadNativeBanner and cleared by
     * destroy.
     */
    private AdfurikunMovieNativeAdView nativeAdView = null;
    /**
     * Gate checked by every public method except getInstance: true from init until destroy, and
     * while false those calls return without effect.
     */
    private boolean initialized = false;
    private boolean videoReady = false;
    /**
     * Set by showVideo just before play and consumed by handleFinish, so only a playback started
     * through showVideo can produce a reward.
     */
    private boolean rewardPending = false;
    private static AdfurikunAdManager instance = null;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AdfurikunAdManager()
    {
    }

    /**
     * Synchronized, so concurrent first calls cannot create two managers; the static field is
     * never reset, so the same object is returned from then on.
     */
    public static synchronized AdfurikunAdManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdfurikunAdManager();
        }
        return instance;
    }

    /**
     * Only the first call after start or destroy counts. Later calls keep the original Activity.
     */
    public void init(Activity owner)
    {
        if (!initialized)
        {
            this.activity = owner;
            initialized = true;
        }
    }   

    /**
     * Forwards the host's resume to whichever SDK objects exist; either may still be null if its
     * load has not run yet.
     */
    public void resume() {
        if (initialized) {
            if (movieReward != null) {
                movieReward.onResume();
            }

            if (nativeAdView != null) {
                nativeAdView.onResume();
            }
        }
    }

    public void pause() {
        if (initialized) {
            if (movieReward != null) {
                movieReward.onPause();
            }

            if (nativeAdView != null) {
                nativeAdView.onPause();
            }
        }
    }

    /**
     * Only the rewarded video object receives start and stop; the native view gets only resume,
     * pause and removal.
     */
    public void start()
    {
        if (initialized)
        {
            if (movieReward != null)
            {
                movieReward.onStart();
            }
        }
    }

    public void stop()
    {
        if (initialized)
        {
            if (movieReward != null)
            {
                movieReward.onStop();
            }
        }
    }

    /**
     * The reference fields are cleared, so later lifecycle calls do not reach the destroyed
     * objects.
     */
    public void destroy() {
        // Clearing initialized below reopens init, so the next init call can bind a new Activity.
        if (initialized) {
            if (movieReward != null) {
                movieReward.onDestroy();
            }

            if (nativeAdView != null) {
                nativeAdView.remove();
            }
            movieReward = null;
            nativeAdView = null;
            initialized = false;
        }
    }   

    /**
     * Each call replaces movieReward with a new instance on the UI thread. The old instance is
     * destroyed first.
     */
    public void loadVideo(final String appId)
    {
        // Before init there is no Activity to post through, so the call is dropped and no callback
        // fires.
        if (!initialized)
        {
            return;
        }
        // Construction and listener setup run on the UI thread; until this Runnable runs,
        // movieReward keeps its old value.
        activity.runOnUiThread(new Runnable() {            
            @Override
            public void run() {
                // The previous instance gets onDestroy before the field is overwritten, because
                // nothing can reach it afterwards.
                if (movieReward != null) {
                    movieReward.onDestroy();
                }
                movieReward = new AdfurikunMovieReward(appId, activity);

                // The SDK passes every callback a MovieData; each override casts it to
                // MovieRewardData so the handlers can log adnetworkKey and adnetworkName.
                AdfurikunMovieRewardListener listener = new AdfurikunMovieRewardListener() {                   
                    @Override
                    public void onAdClose(MovieData movieData)
                    {
                        handleClose((MovieRewardData)movieData);
                    }
                    @Override
                    public void onFailedPlaying(MovieData movieData)
                    {
                        handleFailed((MovieRewardData)movieData);
                    }
                    @Override
                    public void onFinishedPlaying(MovieData movieData)
                    {
                        handleFinish((MovieRewardData)movieData);
                    }
                    @Override
                    public void onStartPlaying(MovieData movieData)
                    {
                        handleStart((MovieRewardData)movieData);
                    }
                    /** 再生準備完了通知 */
                    @Override
                    public void onPrepareSuccess() {
                        Log.d("AdsVideoAdfurikun", "動画広告の準備が完了しました。");
                        // Tells the game a video is ready; isVideoPrepared gives the same answer
                        // on demand.
                        CommonFunction.onAdsVideoReady();
                    }

                    /** 再生開始通知 */
                    public void handleStart(MovieRewardData movieData)
                    {
                        Log.d("AdsVideoAdfurikun", "動画広告の再生を開始しました。(" + movieData.adnetworkKey + ":" + movieData.adnetworkName + ")");
                    
                        CommonFunction.onAdsVideoStarted();
                    }

                    /** 再生終了通知 */
                    public void handleFinish(MovieRewardData movieData)
                    {
                        Log.d("AdsVideoAdfurikun", "動画広告の再生が完了しました。(" + movieData.adnetworkKey + ":" + movieData.adnetworkName + ")");

                        // Reward only once per playback started from showVideo()
                        if (rewardPending) {
                            rewardPending = false;
                            CommonFunction.onAdsVideoReward();
                        }
                    }

                    /** 再生中断通知 */
                    public void handleFailed(MovieRewardData movieData)
                    {
                        Log.d("AdsVideoAdfurikun", "動画広告の再生が中断しました。(" + movieData.adnetworkKey + ":" + movieData.adnetworkName + ")");
                        CommonFunction.onAdsVideoFailed();
                    }

                    /** video closed */
                    public void handleClose(MovieRewardData movieData)
                    {
                        Log.d("AdsVideoAdfurikun", "動画広告を閉じました。(" + movieData.adnetworkKey + ":" + movieData.adnetworkName + ")");
                        CommonFunction.onAdsVideoClosed();
                    }
                };

                // The listener is attached before the lifecycle calls, so it is in place from the
                // moment the instance starts.
                movieReward.setAdfurikunMovieRewardListener(listener);
                // Moves the new instance straight into the started and resumed state instead of
                // waiting for the host's next start and resume.
                movieReward.onStart();
                movieReward.onResume();

            }
        });

        // Runs on the calling thread after the Runnable is posted, or after it has already run
        // when called on the UI thread, and drops any reward still pending from a playback that
        // never reached handleFinish.
        rewardPending = false;
    }

    /**
     * Returns false before init, or before loadVideo's Runnable has created movieReward; otherwise
     * it returns the SDK's isPrepared.
     */
    public boolean isVideoPrepared() {
        boolean prepared = false;
        if (initialized) {
            if (movieReward == null) {
                Log.d("AdsVideoAdfurikun", "AdsVideoAdfurikun show _adfurikunVideo is null");
            } else {
                prepared = movieReward.isPrepared();
            }
        }
        return prepared;
    }

    /** 動画広告を再生 */
    public void showVideo()
    {
        // When not initialized the call returns with no failure callback, unlike the two failure
        // cases below.
        if (!initialized)
        {
            return;
        }

        // A missing video object and an unprepared one are both reported to the game as a failed
        // video.
        if (movieReward == null) {
            Log.d("AdsVideoAdfurikun", "show: _adfurikunVideo is null");
            CommonFunction.onAdsVideoFailed();
        } else {
            Log.d("AdsVideoAdfurikun", "show");

            if (movieReward.isPrepared()) {
                // Set before play, so a finish callback that arrives during play still sees it.
                rewardPending = true;
                movieReward.play();
            } else {
                CommonFunction.onAdsVideoFailed();
            }
            
        }
    }

    /**
     * xx, yy and the frame sizes are in the units of adjFrameWidth by adjFrameHeight, which the
     * code maps onto the window size winWidth by winHeight.
     */
    public void loadNativeBanner(final RelativeLayout bannerContainerIn, final String appId, final float xx, final float yy, final float frameWidth, final float frameHeight, final float adjFrameWidth, final float adjFrameHeight, final float winWidth, final float winHeight)
    {
        if (!initialized)
        {
            return;
        }
        // Stored on the calling thread before the post, so the Runnable adds the view to the
        // container from the latest call.
        bannerContainer = bannerContainerIn;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdfurikunMovieNativeAdViewListener listener = new AdfurikunMovieNativeAdViewListener() {
                    @Override
                    public void onNativeMovieAdViewLoadFinish(String appID)
                    {
                        Log.d("AdsVideoAdfurikun", "onNativeMovieAdViewLoadFinish appId[" + appID + "]");
                    
                    }
                    @Override
                    public void onNativeMovieAdViewLoadError(AdfurikunMovieError error, String appID)
                    {
                        Log.d("AdsVideoAdfurikun", "onNativeMovieAdViewLoadError " + error.errorType + " appId[" + appID + "]");
                        

                        // Only API request failures are retried, after 30 seconds, with a
                        // CountDownTimer whose one-second ticks do nothing; other error types stay
                        // failed until hideNativeVideo loads again.
                        if (error.errorType == AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE) {
                            new CountDownTimer(30 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) { }

                                @Override
                                public void onFinish() {
                                    // Reads the field when the timer fires, so it reloads
                                    // whichever native view is current at that moment.
                                    nativeAdView.load();
                                }
                            }.start();
                        }
                    }
                };

                // frameWidth and frameHeight are truncated to int before DisplayUtils.dpToPx
                // converts them.
                float bannerWidth = DisplayUtils.dpToPx(activity, (int)frameWidth);
                float bannerHeight = DisplayUtils.dpToPx(activity, (int)frameHeight);
                Log.d("AdsVideoAdfurikun", "bannerWidth " + bannerWidth + " bannerHeight " + bannerHeight + " fWidth " + frameWidth + " fHeight " + frameHeight);

                // Fit to the window width on tall screens, otherwise to the window height
                float scale;
                if (winHeight / winWidth >= 1.5f) {
                    // Example: winWidth 1080 and winHeight 1920 give a ratio of 1.78; with
                    // frameWidth 320, adjFrameWidth 640 and bannerWidth 960, scale is
                    // 320*2/640*1080/960 = 1.125, so a 960 by 150 banner becomes 1080 by 168.
                    scale = frameWidth * 2 / adjFrameWidth * winWidth / bannerWidth;
                } else {
                    scale = frameHeight * 2 / adjFrameHeight * winHeight / bannerHeight;
                }

                // The casts truncate, so 168.75 becomes 168.
                int scaledWidth = (int)(bannerWidth * scale);
                int scaledHeight = (int)(scale * bannerHeight);

                

                Log.d("AdsVideoAdfurikun", "scaledWidth " + scaledWidth + " scaledHeight " + scaledHeight);

                nativeAdView = new AdfurikunMovieNativeAdView(activity, scaledWidth, scaledHeight);
                nativeAdView.init(activity, appId, AdfurikunMovieNativeAdView.LayoutPattern.LAYOUT_PATTERN_1, listener);

                // Centers the view on xx; scaledWidth / 2 is integer division. With xx 320,
                // adjFrameWidth 640, winWidth 1080 and scaledWidth 1080, the left edge is 540 -
                // 540 = 0.
                nativeAdView.setX(xx / adjFrameWidth * winWidth - scaledWidth / 2);
                // yy is measured up from the bottom of the window, so it is subtracted from
                // winHeight; the view is centered vertically on that point.
                nativeAdView.setY(winHeight - scaledHeight / 2 - yy / adjFrameHeight * winHeight);

                // Added hidden and loaded at once; only showNativeVideo makes it visible.
                nativeAdView.setVisibility(View.INVISIBLE);
                bannerContainer.addView(nativeAdView);
                nativeAdView.load();
            }
        });
    }   

    /** Nativeバナーに設定した動画広告を再生 */
    public void showNativeVideo()
    {
        if (!initialized)
        {
            return;
        }

        // A missing native view is only logged; unlike showVideo, nothing is reported to the game.
        if (nativeAdView == null) {
            Log.d("AdsVideoAdfurikun", "show: _adfurikunVideoNativeView is null");
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Made visible before showVideo, so playback takes place in a visible view.
                    nativeAdView.setVisibility(View.VISIBLE);
                    nativeAdView.showVideo();
                }
            });
        }
    }

    /** Nativeバナーに保持する動画広告を中止 */
    public void hideNativeVideo()
    {
        if (!initialized) {
            return;
        }

        if (nativeAdView == null) {
            Log.d("AdsVideoAdfurikun", "hideNativeVideo: _adfurikunVideoNativeView is null");
        } else {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    nativeAdView.setVisibility(View.INVISIBLE);
                    nativeAdView.hideVideo();
                    // load runs again right after hideVideo, so the hidden view starts its next
                    // load before it is shown again.
                    nativeAdView.load();
                }
            });
            
        }
    }

}
