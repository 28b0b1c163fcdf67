/*
 * Builds the game's single screen and passes the Android lifecycle on to the six ad-manager
 * singletons, each reached through getInstance(). onCreate gives the managers the root
 * RelativeLayout and their ids from string resources, and each later callback goes on to the
 * managers that take that event. NendInterstitialManager takes only init and onDestroy, while
 * AdfurikunAdManager and TgAdManager also take the start and stop events. Activity results and
 * permission results go to TgAdManager alone.
 */
package com.galridex.piteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galridex.gameengine.AdfurikunAdManager;
import com.galridex.gameengine.AdsManager;
import com.galridex.gameengine.BannerAdManager;
import com.galridex.gameengine.InterstitialAdManager;
import com.galridex.gameengine.NendInterstitialManager;
import com.galridex.gameengine.TgAdManager;

/**
 * The game's activity: one RelativeLayout that the ad managers place their views in, and the
 * Android lifecycle handed on to every manager.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code and made the content view before any manager gets it;
        // AdsManager and BannerAdManager add their banner containers to it as children.
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        // Init runs once per activity instance; a new AppActivity, as after onDestroy, inits every
        // manager again with its own layout.
        AdsManager.getInstance().init(this, layout, getString(R.string.admob_app_id));
        BannerAdManager.getInstance().init(this, layout);
        AdfurikunAdManager.getInstance().init(this);
        InterstitialAdManager.getInstance().init(this, getString(R.string.imobile_publisher_id), getString(R.string.imobile_media_id));
        NendInterstitialManager.getInstance().init(this);
        TgAdManager.getInstance().init(this, getString(R.string.tgsdk_app_id));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdfurikunAdManager.getInstance().start();
        TgAdManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance().onResume();
        BannerAdManager.getInstance().onResume();
        AdfurikunAdManager.getInstance().resume();
        InterstitialAdManager.getInstance().onResume();
        TgAdManager.getInstance().onResume();
    }

    /**
     * Managers are paused before super.onPause, the reverse of onResume where super runs first;
     * onStop and onDestroy keep the same managers-first order.
     */
    @Override
    protected void onPause() {
        AdsManager.getInstance().onPause();
        BannerAdManager.getInstance().onPause();
        AdfurikunAdManager.getInstance().pause();
        InterstitialAdManager.getInstance().onPause();
        TgAdManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdfurikunAdManager.getInstance().stop();
        TgAdManager.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdsManager.getInstance().onDestroy();
        BannerAdManager.getInstance().onDestroy();
        AdfurikunAdManager.getInstance().destroy();
        InterstitialAdManager.getInstance().onDestroy();
        NendInterstitialManager.getInstance().onDestroy();
        TgAdManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Only TgAdManager hears of results, after the base class has handled them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TgAdManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TgAdManager.getInstance().handlePermissionResult(requestCode, permissions, grantResults);
    }
}
