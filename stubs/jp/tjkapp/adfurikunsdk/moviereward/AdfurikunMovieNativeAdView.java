// Stand-in for the Adfurikun SDK: the ad network cannot be reached here.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A native video banner of the given pixel size. load() answers later on the main thread, with
 * API_REQUEST_FAILURE for an empty app id. Paused or removed, it does not load.
 */
public class AdfurikunMovieNativeAdView extends FrameLayout {

    public enum LayoutPattern {
        LAYOUT_PATTERN_1
    }

    private String appId;
    private AdfurikunMovieNativeAdViewListener listener;
    private boolean paused;
    private boolean removed;

    public AdfurikunMovieNativeAdView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void init(Context context, String appId, LayoutPattern pattern, AdfurikunMovieNativeAdViewListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (paused || removed) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onNativeMovieAdViewLoadError(new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE), appId);
                } else {
                    listener.onNativeMovieAdViewLoadFinish(appId);
                }
            }
        });
    }

    /** The video plays inside this view; nothing is drawn here. */
    public void showVideo() {
    }

    public void hideVideo() {
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void remove() {
        removed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
