/*
 * Checks NendInterstitialManager's single interstitial, whose results are only logged, and its
 * full boards keyed by id, which report events, reload after each show and then wait ten seconds.
 * The tests share the singleton, so each leaves eleven seconds of idle time for the next.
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
public class NendInterstitialManagerTest {

    /**
     * Prefix of the log line that carries the name of the show result.
     */
    private static final String SHOWN = "NendAdInterstitialShowResult ";

    private final NendInterstitialManager nend = NendInterstitialManager.getInstance();

    @Before
    public void startApp() {
        Game.start();
    }

    @After
    public void waitOutTheCooldown() {
        Game.idleFor(11);
    }

    @Test
    public void interstitialIsShownAndItsResultLogged() {
        nend.loadInterstitial("key", 1, false);
        Game.idle();
        nend.showInterstitial();
        assertEquals(1, Game.logged("AdsNend", SHOWN + "AD_SHOW_SUCCESS"));
        nend.showInterstitial();
        // A second show straight after the first logs a load-incomplete result instead of success.
        assertEquals(1, Game.logged("AdsNend", SHOWN + "AD_LOAD_INCOMPLETE"));
    }

    @Test
    public void fullBoardReportsEveryStepLoadsTheNextAndWaitsTenSeconds() {
        nend.addFullBoard("key", 2, true);
        assertEquals(asList("onAdsInterstitialReady"), Game.idle());
        for (int show = 0; show < 2; show++) {
            nend.showFullBoard(2);
            assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed", "onAdsInterstitialReward",
                    "onAdsInterstitialReady"), Game.idle());
            nend.showFullBoard(2);
            // Within the wait a second show reports nothing; the loop runs twice to check that the
            // wait ends and the reloaded board shows again.
            assertEquals(asList(), Game.idleFor(9));
            Game.idleFor(2);
        }
    }

    @Test
    public void failedOrReleasedBoardsShowNothing() {
        nend.addFullBoard("", 3, false);
        nend.addFullBoard("key", 4, false);
        assertEquals(asList("onAdsInterstitialFailed", "onAdsInterstitialReady"), Game.idle());
        nend.showFullBoard(3);
        assertEquals(asList(), Game.idle());
        // onDestroy releases the boards, and a fresh init does not bring back board 4.
        nend.onDestroy();
        nend.init(Game.app.get());
        nend.showFullBoard(4);
        assertEquals(asList(), Game.idle());
    }
}
