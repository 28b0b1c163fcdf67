package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galridex.piteam.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the tests: AppActivity started once per JVM, as the managers keep the first
 * activity they are given, and the events heard from CommonFunction.
 */
final class Game {

    /**
     * Filled by the CommonFunction listener, and emptied by each idle or idleFor.
     */
    static final List<String> events = new ArrayList<>();
    static ActivityController<AppActivity> app;
    /** The events heard as AppActivity started. */
    static List<String> started;

    /** Starts AppActivity the first time, runs what it posted and forgets the events so far. */
    static AppActivity start() {
        // The listener and the activity are set once per JVM. Later calls only run the posted work
        // and drop the events.
        if (app == null) {
            CommonFunction.setListener(new CommonFunction.Listener() {
                public void onEvent(String event) {
                    events.add(event);
                }
            });
            app = Robolectric.buildActivity(AppActivity.class).setup();
            // The events from onCreate are kept, so they stay readable after the list is cleared.
            started = idle();
        } else {
            idle();
        }
        return app.get();
    }

    /** placed stands at x, y and sized has the layout size width by height. */
    static void assertPlaced(View placed, View sized, float x, float y, int width, int height) {
        assertEquals(x, placed.getX(), 0.01);
        assertEquals(y, placed.getY(), 0.01);
        assertEquals(width, sized.getLayoutParams().width);
        assertEquals(height, sized.getLayoutParams().height);
    }

    static RelativeLayout layout() {
        // AppActivity's layout is the first child of the content view.
        return (RelativeLayout) ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs what is posted to the main thread; returns the events heard, then forgets them. */
    static List<String> idle() {
        // Runs only what is due now; delayed tasks need idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
        return heard();
    }

    static List<String> idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return heard();
    }

    private static List<String> heard() {
        // The copy is made before the clear, so the caller's list keeps the events.
        List<String> heard = new ArrayList<>(events);
        events.clear();
        return heard;
    }

    /** How many lines under tag start with text. */
    static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Prefix match, so a line with more text after it, such as an error code, still
            // counts.
            if (item.msg.startsWith(text)) {
                count++;
            }
        }
        return count;
    }
}
