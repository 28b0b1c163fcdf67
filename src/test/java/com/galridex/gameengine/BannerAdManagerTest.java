/*
 * Checks BannerAdManager, which wraps each banner in a container holding an ADG view as its first
 * child, and BannerImageLoader, which fills an ImageView from a URL. Placement and visibility are
 * read straight from the containers. Load attempts are counted as "onReceiveAd" lines under the
 * manager's log tag, and retries are driven by calling the ADG listener by hand. With the parts
 * response on, a second child shows the native ad built from the response's title, texts and
 * images.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts.ADGErrorCode;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

    /**
     * A file URI for the launcher icon, used as a loadable image URL; the relative path resolves
     * against the working directory the tests run in.
     */
    private static final String PNG = new File("src/main/res/mipmap-mdpi/ic_launcher.png").toURI().toString();
    private static final String TAG = "AdsBannerAdGeneration";

    private final BannerAdManager banners = BannerAdManager.getInstance();

    @Before
    public void startApp() {
        Game.start();
    }

    /**
     * Every banner here gets the tall design (640 x 1136 into 1080 x 2400) and its own location
     * id, and the new container is taken as the layout's last child.
     */
    private ViewGroup add(int id, boolean usePartsResponse) {
        banners.addBanner(id, "location-" + id, 320, 0, 320, 50, 640, 1136, 1080, 2400, usePartsResponse);
        RelativeLayout layout = Game.layout();
        return (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void bannersHoldAScaledAdgViewAndAreShownById() {
        ViewGroup tall = add(1, false);
        // Wide view: scaled by height, 2 * 1080 / 640.
        banners.addBanner(2, "location-2", 568, 320, 300, 250, 1136, 640, 2400, 1080, false);
        ViewGroup wide = (ViewGroup) Game.layout().getChildAt(Game.layout().getChildCount() - 1);
        Game.idle();
        // The same boxes as the AdsManager banners: 320 x 50 becomes 1080 x 168 at y = 2400 - 84 =
        // 2316, and 300 x 250 becomes 1012 x 843 at (694, 119).
        assertPlaced(tall, 0, 2316, 1080, 168);
        assertPlaced(wide, 694, 119, 1012, 843);
        assertEquals(2, Game.logged(TAG, "onReceiveAd"));

        banners.showBanner(2);
        // Id 99 was never added, so hiding it must not touch the two real banners.
        banners.hideBanner(99);
        assertEquals(asList(View.INVISIBLE, View.VISIBLE), asList(tall.getVisibility(), wide.getVisibility()));
        banners.hideBanner(2);
        assertEquals(View.INVISIBLE, wide.getVisibility());
    }

    private static void assertPlaced(ViewGroup container, float x, float y, int width, int height) {
        View adView = container.getChildAt(0);
        assertTrue(adView instanceof ADG);
        assertEquals(View.INVISIBLE, container.getVisibility());
        Game.assertPlaced(container, adView, x, y, width, height);
    }

    @Test
    public void failuresAreRetriedByErrorCodeUnlessPaused() {
        // The ADG's listener is fetched so that errors can be injected without a network.
        ADGListener listener = ((ADG) add(3, false).getChildAt(0)).getAdListener();
        Game.idle();
        // None of these three codes may start a new load, so the count stays at the single line
        // from the first load.
        for (ADGErrorCode code : asList(ADGErrorCode.NO_AD, ADGErrorCode.NEED_CONNECTION, ADGErrorCode.EXCEED_LIMIT)) {
            listener.onFailedToReceiveAd(code);
        }
        Game.idle();
        assertEquals(1, Game.logged(TAG, "onReceiveAd"));
        // A communication error is retried at once and adds one load.
        listener.onFailedToReceiveAd(ADGErrorCode.COMMUNICATION_ERROR);
        Game.idle();
        assertEquals(2, Game.logged(TAG, "onReceiveAd"));

        // While paused, the same error starts nothing. Resuming then loads again, so the count is
        // read back rather than fixed before checking that the next retry adds exactly one.
        Game.app.pause();
        listener.onFailedToReceiveAd(ADGErrorCode.COMMUNICATION_ERROR);
        Game.idle();
        assertEquals(2, Game.logged(TAG, "onReceiveAd"));
        Game.app.resume();
        Game.idle();
        int received = Game.logged(TAG, "onReceiveAd");
        assertTrue(received > 2);
        listener.onFailedToReceiveAd(ADGErrorCode.COMMUNICATION_ERROR);
        Game.idle();
        assertEquals(received + 1, Game.logged(TAG, "onReceiveAd"));
    }

    @Test
    public void nativeBannerIsBuiltFromTheResponseWithFallbacks() {
        // Runs AsyncTask work inline so the image loads finish within Game.idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ViewGroup container = add(4, true);
        Game.idle();
        // Before any response the native view shows placeholders: the location id, two "Sponsored"
        // lines and a fixed call-to-action label.
        assertEquals(asList("location-4", "Sponsored", "Sponsored", "詳しくはこちら"), texts(container.getChildAt(1)));

        ((ADG) container.getChildAt(0)).getAdListener().onReceiveAd(new ADGNativeAd(new ADGNativeAd.Title("Title"),
                new ADGNativeAd.Data("Description"), new ADGNativeAd.Image(PNG), new ADGNativeAd.Image(PNG),
                new ADGNativeAd.Data("Maker"), new ADGNativeAd.Data("Install")));
        Game.idle();
        View full = container.getChildAt(1);
        // Texts in view order: the title, a fixed "Sponsored", the description, the sponsor with
        // "Sponsored by " in front, and the call-to-action text.
        assertEquals(asList("Title", "Sponsored", "Description", "Sponsored by Maker", "Install"), texts(full));
        List<View> images = views(full, ImageView.class);
        assertEquals(2, images.size());
        for (View image : images) {
            assertNotNull(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap());
        }
        // Index 4 of the pre-order TextView list is the call-to-action; a click must open the ad
        // URL, counted by the "onOpenUrl" log line.
        View callToAction = views(full, TextView.class).get(4);
        assertTrue(callToAction.performClick());
        assertEquals(1, Game.logged(TAG, "onOpenUrl"));
    }

    @Test
    public void imageLoaderPutsTheDecodedImageIntoItsViewAndNothingForABadUrl() throws Exception {
        ImageView good = new ImageView(RuntimeEnvironment.getApplication());
        ImageView bad = new ImageView(RuntimeEnvironment.getApplication());
        // get blocks until the background decode ends, and the idle below then runs the result
        // step that sets the drawable.
        new BannerImageLoader(good).execute(PNG).get(10, TimeUnit.SECONDS);
        new BannerImageLoader(bad).execute(PNG + ".missing").get(10, TimeUnit.SECONDS);
        Game.idle();
        assertEquals(48, ((BitmapDrawable) good.getDrawable()).getBitmap().getWidth());
        // A URL that cannot be read still leaves a BitmapDrawable, only with no bitmap; a null
        // drawable would fail the cast.
        assertNull(((BitmapDrawable) bad.getDrawable()).getBitmap());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (View text : views(view, TextView.class)) {
            texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    /**
     * Walks the tree depth-first, parent before children, so list order follows layout order; the
     * view itself counts when it matches, and subclasses match too.
     */
    private static List<View> views(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
