// Stand-in for the Adfurikun SDK: the ad network cannot be reached here.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A rewarded video. It prepares once resumed (never with an empty app id); play() plays a prepared
 * video through and prepares the next. Paused or destroyed, it does not call back.
 */
public class AdfurikunMovieReward {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private AdfurikunMovieRewardListener listener;
    private boolean prepared;
    private boolean paused;
    private boolean destroyed;

    public AdfurikunMovieReward(String appId, Activity activity) {
        this.appId = appId;
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        this.listener = listener;
    }

    public void onStart() {
    }

    public void onResume() {
        paused = false;
        prepare();
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        prepared = false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void play() {
        if (!prepared) {
            return;
        }
        prepared = false;
        final MovieRewardData data = new MovieRewardData(appId, "AdfurikunMovieReward stand-in");
        post(new Runnable() {
            public void run() {
                listener.onStartPlaying(data);
            }
        });
        post(new Runnable() {
            public void run() {
                listener.onFinishedPlaying(data);
            }
        });
        post(new Runnable() {
            public void run() {
                listener.onAdClose(data);
                prepare();
            }
        });
    }

    private void prepare() {
        post(new Runnable() {
            public void run() {
                if (!prepared && !TextUtils.isEmpty(appId)) {
                    prepared = true;
                    listener.onPrepareSuccess();
                }
            }
        });
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            public void run() {
                if (!paused && !destroyed) {
                    callback.run();
                }
            }
        });
    }
}
