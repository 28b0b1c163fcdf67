/*
 * Checks AdsManager's banners, interstitials and rewarded video through the activity that Game
 * starts. Each banner is found as one of the layout's last children right after addBanner and is
 * expected hidden and placed in window pixels. Interstitials are keyed by an int id with a reward
 * flag per id, and each show ends in a fresh Ready as the ad reloads. Unknown ids are expected to
 * change nothing or to report only a failure.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private final AdsManager ads = AdsManager.getInstance();

    @Before
    public void startApp() {
        Game.start();
    }

    @Test
    public void bannersArePlacedHiddenScaledAndShownById() {
        RelativeLayout layout = Game.layout();
        // Tall screen: scaled by width, 2 * 1080 / 640. Wide screen: by height, 2 * 1080 / 640.
        ads.addBanner(1, "unit-1", 320, 0, 320, 50, 640, 1136, 1080, 2400, false);
        ads.addBanner(2, "unit-2", 568, 320, 300, 250, 1136, 640, 2400, 1080, true);
        // Each addBanner appends one container, so the two newest children are the two banners in
        // call order.
        ViewGroup tall = (ViewGroup) layout.getChildAt(layout.getChildCount() - 2);
        ViewGroup wide = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        Game.idle();
        // Tall box: 320 x 3.375 = 1080 wide and 50 x 3.375 = 168.75 kept as 168 high, at y = 2400
        // - 168 / 2 = 2316; the ad view inside is scaled 1080 / 320 = 3.375 to fill it.
        assertPlaced(tall, 0, 2316, 1080, 168, 1080f / 320);
        // Wide box: 300 and 250 times 3.375 give 1012 x 843. The 1136-wide design spans only 1917
        // px, leaving a 241.5 px margin on each side, so x = 241.5 + 568 x 1.6875 - 506 = 694 and
        // y = 1080 - 320 x 1.6875 - 421 = 119.
        assertPlaced(wide, 694, 119, 1012, 843, 1012f / 300);
        assertEquals(View.INVISIBLE, tall.getVisibility());

        ads.showBanner(2);
        assertEquals(View.VISIBLE, wide.getVisibility());
        assertEquals(View.INVISIBLE, tall.getVisibility());
        // Id 99 was never added, so show and hide on it must leave banner 2 as it was.
        ads.showBanner(99);
        ads.hideBanner(99);
        assertEquals(View.VISIBLE, wide.getVisibility());
        ads.hideBanner(2);
        assertEquals(View.INVISIBLE, wide.getVisibility());
    }

    private static void assertPlaced(ViewGroup container, float x, float y, int width, int height, float scale) {
        View adView = container.getChildAt(0);
        Game.assertPlaced(container, adView, x, y, width, height);
        assertEquals(scale, adView.getScaleX(), 0.001);
    }

    @Test
    public void interstitialReportsEveryStepAndReloads() {
        ads.loadInterstitial(10, "unit", true);
        assertEquals(asList("onAdsInterstitialReady"), Game.idle());
        ads.showInterstitial(10);
        // With the reward flag set, Reward follows Closed, the reverse of the video order, and a
        // reload's Ready ends the sequence.
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed", "onAdsInterstitialReward",
                "onAdsInterstitialReady"), Game.idle());
    }

    @Test
    public void interstitialRewardsOnlyWhenAskedAndFailsWhenNotLoaded() {
        ads.loadInterstitial(11, "unit", false);
        ads.loadInterstitial(12, "", false);
        assertEquals(asList("onAdsInterstitialReady", "onAdsInterstitialFailed"), Game.idle());
        ads.showInterstitial(11);
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed", "onAdsInterstitialReady"), Game.idle());
        // Showing the failed id and the unknown id gives one failure between them, so neither call
        // may report twice.
        ads.showInterstitial(12);
        ads.showInterstitial(99);
        assertEquals(asList("onAdsInterstitialFailed"), Game.idle());
        // A new load for the failed id is the one shown.
        ads.loadInterstitial(12, "unit", false);
        assertEquals(asList("onAdsInterstitialReady"), Game.idle());
        ads.showInterstitial(12);
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed", "onAdsInterstitialReady"), Game.idle());
    }

    @Test
    public void rewardedVideoReportsEveryStepAndReloads() {
        ads.loadRewardedVideo("unit");
        assertEquals(asList("onAdsVideoReady"), Game.idle());
        assertTrue(ads.isRewardedVideoLoaded());
        ads.showRewardedVideo();
        // In the video order Reward comes before Closed, then Ready for the reloaded video.
        assertEquals(asList("onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed", "onAdsVideoReady"), Game.idle());
    }

    @Test
    public void rewardedVideoNotLoadedFails() {
        // An empty unit loads nothing and reports nothing; the failure shows up only at show time.
        ads.loadRewardedVideo("");
        assertEquals(asList(), Game.idle());
        ads.showRewardedVideo();
        assertEquals(asList("onAdsVideoFailed"), Game.idle());
    }
}
