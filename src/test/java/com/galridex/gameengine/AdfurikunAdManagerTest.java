/*
 * Checks the Adfurikun video and native-banner paths through the AppActivity that Game starts: the
 * CommonFunction events each step reports, the native view that stays hidden until shown, and its
 * reload and retry timing. Events are read with Game.idle, which runs the main looper and clears
 * what it returns, and log lines are counted under the manager's tag.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunAdManagerTest {

    /**
     * The log tag the manager writes its native-ad callbacks under; Game.logged matches by prefix,
     * so "onNativeMovieAdViewLoadError" also counts the API_REQUEST_FAILURE line.
     */
    private static final String TAG = "AdsVideoAdfurikun";

    private final AdfurikunAdManager adfurikun = AdfurikunAdManager.getInstance();

    @Before
    public void startApp() {
        Game.start();
    }

    @Test
    public void videoReportsEveryStepWithOneRewardPerShow() {
        // The second load replaces the first, which reports nothing more.
        adfurikun.loadVideo("app");
        adfurikun.loadVideo("app");
        assertEquals(asList("onAdsVideoReady"), Game.idle());
        assertTrue(adfurikun.isVideoPrepared());
        adfurikun.showVideo();
        // A show reports start, reward and close in that order, then a fresh Ready as the next
        // video loads.
        assertEquals(asList("onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed", "onAdsVideoReady"), Game.idle());
    }

    @Test
    public void videoFailsWhenNotPrepared() {
        // An empty app id loads nothing and reports no event, not even a failure; the failure
        // comes only from showVideo.
        adfurikun.loadVideo("");
        assertEquals(asList(), Game.idle());
        assertFalse(adfurikun.isVideoPrepared());
        adfurikun.showVideo();
        assertEquals(asList("onAdsVideoFailed"), Game.idle());
    }

    private View loadNativeBanner(String appId, float x, float y, float width, float height,
                                  float frameWidth, float frameHeight, float windowWidth, float windowHeight) {
        RelativeLayout layout = Game.layout();
        adfurikun.loadNativeBanner(layout, appId, x, y, width, height, frameWidth, frameHeight, windowWidth, windowHeight);
        // The manager appends the native view as the layout's last child, which is how it is found
        // here.
        View view = layout.getChildAt(layout.getChildCount() - 1);
        Game.idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        return view;
    }

    @Test
    public void nativeBannerIsPlacedHiddenShownAndReloadedWhenHidden() {
        // Tall window: scaled by width, 2 * 1080 / 640.
        View view = loadNativeBanner("app", 320, 0, 320, 180, 640, 1136, 1080, 2400);
        // The expected box: 320 x 3.375 = 1080 wide, 180 x 3.375 = 607.5 kept as 607 high, x = 320
        // x 1.6875 - 540 = 0 and y = 2400 - 607 / 2 in integers = 2097.
        Game.assertPlaced(view, view, 0, 2097, 1080, 607);
        assertEquals(1, Game.logged(TAG, "onNativeMovieAdViewLoadFinish"));

        adfurikun.showNativeVideo();
        assertEquals(View.VISIBLE, view.getVisibility());
        adfurikun.hideNativeVideo();
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Hiding starts a new load, and the idle lets it finish, which gives the second LoadFinish
        // line.
        Game.idle();
        assertEquals(2, Game.logged(TAG, "onNativeMovieAdViewLoadFinish"));
    }

    @Test
    public void failedNativeLoadIsRetriedAfterThirtySeconds() {
        // Wide window: scaled by height, 2 * 1080 / 640.
        View view = loadNativeBanner("", 568, 320, 300, 250, 1136, 640, 2400, 1080);
        // 300 and 250 times 3.375 give 1012 x 843; x = 241.5 side margin + 568 x 1.6875 - 506 =
        // 694 and y = 1080 - 320 x 1.6875 - 421 = 119.
        Game.assertPlaced(view, view, 694, 119, 1012, 843);
        assertEquals(1, Game.logged(TAG, "onNativeMovieAdViewLoadError API_REQUEST_FAILURE"));
        // After 29 s only the first error is logged, so the retry falls between 29 and 31 s.
        Game.idleFor(29);
        assertEquals(1, Game.logged(TAG, "onNativeMovieAdViewLoadError"));
        Game.idleFor(2);
        assertEquals(2, Game.logged(TAG, "onNativeMovieAdViewLoadError"));
    }
}
