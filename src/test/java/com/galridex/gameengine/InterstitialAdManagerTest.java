/*
 * Checks InterstitialAdManager's named spots: the events for register and show, a ten-second wait
 * after a show that holds for every spot, and that failed, unknown or paused spots report nothing.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    private final InterstitialAdManager imobile = InterstitialAdManager.getInstance();

    @Before
    public void startApp() {
        Game.start();
    }

    @After
    public void waitOutTheCooldown() {
        // Idles past the ten-second wait so that the next test's first show is not swallowed.
        Game.idleFor(11);
    }

    @Test
    public void spotsReportEveryStepThenAllWaitTenSeconds() {
        imobile.registerSpot("reward", true);
        imobile.registerSpot("plain", false);
        assertEquals(asList("onAdsInterstitialReady", "onAdsInterstitialReady"), Game.idle());
        imobile.showSpot("reward");
        // No Ready follows, unlike the AdsManager interstitial.
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed", "onAdsInterstitialReward"), Game.idle());

        imobile.showSpot("plain");
        // A show of a different spot straight after reports nothing for nine seconds, so every
        // spot shares the wait.
        assertEquals(asList(), Game.idleFor(9));
        Game.idleFor(2);
        imobile.showSpot("plain");
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed"), Game.idle());
    }

    @Test
    public void badAndUnregisteredSpotsShowNothingAndPauseStopsEverySpot() {
        imobile.registerSpot("", false);
        imobile.registerSpot("paused", false);
        assertEquals(asList("onAdsInterstitialFailed", "onAdsInterstitialReady"), Game.idle());
        imobile.showSpot("");
        imobile.showSpot("unknown");
        assertEquals(asList(), Game.idle());

        // Pausing the activity reaches the manager through onPause.
        Game.app.pause();
        imobile.showSpot("paused");
        assertEquals(asList(), Game.idle());
        Game.app.resume();
        Game.idle();
        imobile.showSpot("paused");
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed"), Game.idle());
    }
}
