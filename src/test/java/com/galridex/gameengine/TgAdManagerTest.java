/*
 * Checks TgAdManager against the TGSDK stub under Robolectric. Game.start() launches AppActivity,
 * and Game.idle() runs the main looper and gives the ad events the game received.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galridex.piteam.AppActivity;
import com.galridex.piteam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TgAdManagerTest {

    private final TgAdManager tg = TgAdManager.getInstance();

    @Test
    public void videoIsPreloadedAtStartAndPlayedForThePlacement() {
        Game.start();
        assertEquals(asList("onAdsVideoReady"), Game.started);
        tg.setPlacementId("placement");
        // Ready needs both a finished preload and a non-empty placement.
        assertTrue(tg.isAdReady());
        tg.showAd();
        assertEquals(asList("onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed"), Game.idle());
        // The stub never clears its preloaded flag after a show, and showTestView plays the same
        // video, so the same three events come again.
        tg.showTestView();
        assertEquals(asList("onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed"), Game.idle());
    }

    @Test
    public void withNoPlacementTheRetryDialogOpensAndOkClosesIt() {
        AppActivity activity = Game.start();
        tg.setPlacementId("");
        assertFalse(tg.isAdReady());
        tg.showAd();
        tg.showTestView();
        // With no placement, no events arrive and a retry notice is shown instead.
        assertEquals(asList(), Game.idle());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.notice), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.ads_video_loading), shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The dismissal from the click is handled through the main looper, so the looper is run
        // before the dialog is checked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Game.idle();
        assertFalse(dialog.isShowing());
    }
}
