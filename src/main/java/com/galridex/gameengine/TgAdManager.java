/*
 * Wraps TGSDK rewarded video ads for one host Activity and forwards show, close and reward events
 * to CommonFunction. init posts SDK initialization and listener registration to the UI thread; a
 * successful initialization starts preloadAd, which retries every 30 seconds until a preload
 * succeeds. The lifecycle methods post the matching TGSDK calls through the same Activity.
 * setPlacementId must follow init, because showAd, showTestView and isAdReady all use that
 * placement. When the placement cannot be shown, a notice dialog appears instead.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.galridex.piteam.R;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.Map;

public class TgAdManager
{
    /**
     * Host Activity from the first init; every TGSDK call and UI post uses it.
     */
    private Activity activity = null;
    /**
     * Set true as soon as init has posted its setup, before that setup has run; onDestroy clears
     * it.
     */
    private boolean initialized = false;

    /**
     * Raised by a successful preload or an isAdReady check, lowered by a failed preload or a shown
     * ad; isAdReady returns it.
     */
    private boolean videoReady = false;
    /**
     * Placement id used by showAd, showTestView and isAdReady; it stays empty until setPlacementId
     * is called after init.
     */
    private String placementId = "";

    // static
    private static TgAdManager instance = null;

    private TgAdManager()
    {
    }

    /**
     * Synchronized lazy creation, so all callers share one manager.
     */
    public static synchronized TgAdManager getInstance()
    {
        if (instance == null)
        {
            instance = new TgAdManager();
        }
        return instance;
    }

    public void init(Activity owner, final String appId) {
        // A call while already initialized is ignored, including its appId.
        if (!initialized) {
            this.activity = owner;

            // The initialize request and both listener registrations run in this one Runnable on
            // the UI thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 這裡設置 SDK 正式版本的初始化呼叫
                    TGSDK.initialize(activity, appId, "10053", new TGSDKServiceResultCallBack() {
                        @Override
                        public void onSuccess(Object o, Map<String, String> map) {
                            Log.i("TGSDK", "init success");
                            // Preloading starts only after a successful initialization; a failed
                            // one only logs, and nothing retries it.
                            preloadAd();
                        }

                        @Override
                        public void onFailure(Object o, String s) {
                            Log.i("TGSDK", "init fail");
                        }

                       
                    });

                    TGSDK.setADListener(new ITGADListener() {
                        @Override
                        public void onShowSuccess(String placement) {
                            Log.i("TGSDK", "start video");
                            // A shown ad is used up, so readiness drops until the next preload
                            // success or isAdReady check.
                            videoReady = false;
                            CommonFunction.onAdsVideoStarted();
                        }

                        @Override
                        public void onShowFailed(String s, String s1) {
                            Log.i("TGSDK", "fail video");
                        }

                        @Override
                        public void onADComplete(String s) {
                            Log.i("TGSDK", "playing ends video");
                        }

                        @Override
                        public void onADClick(String s) {
                            Log.i("TGSDK", "clicked video");
                        }

                        @Override
                        public void onADClose(String s) {
                            Log.i("TGSDK", "close video");

                            // Only the close is forwarded here; the reward arrives separately
                            // through the reward listener below.
                            CommonFunction.onAdsVideoClosed();
                        }

                        
                    });

                    TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
                        @Override
                        public void onADAwardSuccess(String placement) {
                            // 這裡進行回饋行為邏輯
                            Log.i("TGSDK", "reward video success");
                            // The game is rewarded from this callback alone; onADComplete only
                            // logs.
                            CommonFunction.onAdsVideoReward();
                        }

                        @Override
                        public void onADAwardFailed(String s, String s1) {
                            Log.i("TGSDK", "reward video fail");
                        }

                       
                    });
                }});
            initialized = true;
        }
    }

    /**
     * Each lifecycle forwarder does nothing before init and otherwise posts the matching TGSDK
     * call to the UI thread.
     */
    public void onStart() {
        if (!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TGSDK.onStart(activity);
            }
        });
    }

    public void onResume() {
        if (!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TGSDK.onResume(activity);
            }
        });
    }

    public void onPause() {
        if (!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TGSDK.onPause(activity);
            }
        });
    }

    public void onStop() {
        if (!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TGSDK.onStop(activity);
            }
        });
    }

    public void onDestroy() {
        if (!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TGSDK.onDestroy(activity);
            }
        });
        // Cleared on the calling thread while the destroy call may still be queued; activity is
        // kept until a later init replaces it.
        initialized = false;
    }

    /**
     * Not gated by initialized, so before the first init these forward a null activity.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        TGSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        TGSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void setPlacementId(String id) {
        // Ignored before init, so a placement set earlier is lost and the empty id stays in use.
        if (!initialized) {
            return;
        }
        placementId = id;
    }

    public void showAd() {
        if (!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // couldShowAd is checked on the UI thread just before showing; when it is false
                // the player sees the notice dialog, and no failure is reported to the game.
                if (TGSDK.couldShowAd(placementId)) {
                    TGSDK.showAd(activity, placementId);
                } else {
                    showRetryDialog();
                }
            }
        });
    }

    /**
     * Same check as showAd, but it opens the SDK's test view for the placement.
     */
    public void showTestView() {
        if (!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TGSDK.couldShowAd(placementId)) {
                    TGSDK.showTestView(activity, placementId);
                } else {
                    showRetryDialog();
                }
            }
        });
    }

    /**
     * Called from the init success callback and again by its own retry timer; it skips the
     * initialized check.
     */
    protected void preloadAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 這裡設置 SDK 預載的呼叫
                TGSDK.preloadAd(activity, new ITGPreloadListener() {

                    @Override
                    public void onPreloadSuccess(String placement) {
                        // 這裡處理預載成功的結果
                        Log.i("TGSDK", "preload success");
                        videoReady = true;
                        CommonFunction.onAdsVideoReady();
                    }

                    @Override
                    public void onPreloadFailed(String placement, String errorMsg) {
                        // 這裡處理預載失敗的結果
                        Log.i("TGSDK", "preload fail");
                        // A failed preload clears readiness and schedules another preloadAd after
                        // 30 seconds; the timer's one-second ticks do nothing.
                        videoReady = false;

                        new CountDownTimer(30 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) { }

                            @Override
                            public void onFinish() {
                                preloadAd();
                            }
                        }.start();
                    }

                    @Override
                    public void onCPADLoaded(String placement) {
                        // 這裡插屏廣告預載完成
                        Log.i("TGSDK", "interstitial preload ready");
                    }

                    

                    @Override
                    public void onVideoADLoaded(String placement) {
                        // 這裡使用者行為廣告預載完成
                        Log.i("TGSDK", "Video preload ready");
                    }

                    
                });
            }});
    }

    /**
     * Called off the UI thread, the posted check has not run yet, so it returns the value from an
     * earlier check or callback; called on the UI thread, runOnUiThread runs the Runnable at once
     * and the fresh value is returned.
     */
    public boolean isAdReady() {
        if (!initialized) {
            return false;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoReady = TGSDK.couldShowAd(placementId);
            }
        });

        return videoReady;
    }

    private void showRetryDialog()
    {
        // Guards the dialog builder, which needs the Activity; before the first init, activity is
        // null.
        if (activity == null)
        {
            Log.d("AdsYomob", "showRetryDialog: _activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                
                // Title and message come from app string resources.
                builder.setTitle(R.string.notice);
                builder.setMessage(R.string.ads_video_loading);
                // OK only cancels the dialog; it triggers no retry or preload.
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                });

                Dialog dlg = builder.create();
                dlg.show();

            }
        });
    }

}
