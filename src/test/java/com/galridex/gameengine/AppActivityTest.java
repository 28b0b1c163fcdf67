/*
 * Drives AppActivity itself to check that onCreate wires every manager and that its lifecycle
 * calls reach them. The first test relies on Game.start having built the activity. The second
 * pauses, stops and destroys it and then replaces Game.app, so later tests in the same JVM get the
 * new activity from Game.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.galridex.piteam.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startInitsEveryManagerWithTheLayoutAndTheIds() {
        Game.start();
        RelativeLayout layout = Game.layout();
        int children = layout.getChildCount();
        AdsManager.getInstance().addBanner(1, "unit", 320, 0, 320, 50, 640, 1136, 1080, 1920, false);
        BannerAdManager.getInstance().addBanner(2, "location", 320, 0, 320, 50, 640, 1136, 1080, 1920, false);
        // Both banner managers took the layout at init, since each addBanner adds exactly one
        // child to it.
        assertEquals(children + 2, layout.getChildCount());

        TgAdManager.getInstance().setPlacementId("placement");
        assertTrue(TgAdManager.getInstance().isAdReady());
        InterstitialAdManager.getInstance().registerSpot("spot", false);
        NendInterstitialManager.getInstance().addFullBoard("key", 1, false);
        AdfurikunAdManager.getInstance().loadVideo("app");
        // Ready events come in call order: the InterstitialAdManager spot, the
        // NendInterstitialManager board, then the Adfurikun video; TgAdManager reports no event
        // here and is checked through isAdReady.
        assertEquals(asList("onAdsInterstitialReady", "onAdsInterstitialReady", "onAdsVideoReady"), Game.idle());
    }

    @Test
    public void lifecycleReachesTheManagers() {
        Game.start();
        AdfurikunAdManager.getInstance().loadVideo("app");
        AdsManager.getInstance().addBanner(1, "unit", 320, 0, 320, 50, 640, 1136, 1080, 1920, false);
        View banner = Game.layout().getChildAt(Game.layout().getChildCount() - 1);
        assertEquals(asList("onAdsVideoReady"), Game.idle());

        Game.app.pause();
        // While paused, showVideo reports nothing; on resume only a fresh Ready is heard.
        AdfurikunAdManager.getInstance().showVideo();
        assertEquals(asList(), Game.idle());
        Game.app.resume();
        assertEquals(asList("onAdsVideoReady"), Game.idle());

        Game.app.pause().stop().destroy();
        AdsManager.getInstance().showBanner(1);
        // After destroy the banner ignores showBanner and the video is no longer prepared.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertFalse(AdfurikunAdManager.getInstance().isVideoPrepared());

        // A new activity inits the managers again: the banners go into its layout.
        Game.app = Robolectric.buildActivity(AppActivity.class).setup();
        Game.idle();
        AdsManager.getInstance().addBanner(2, "unit", 320, 0, 320, 50, 640, 1136, 1080, 1920, false);
        BannerAdManager.getInstance().addBanner(3, "location", 320, 0, 320, 50, 640, 1136, 1080, 1920, false);
        // The new layout holds only the two banners added after the new activity started.
        assertEquals(2, Game.layout().getChildCount());
    }
}
