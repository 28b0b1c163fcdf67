// Stand-in for the nend SDK: the ad network cannot be reached here.
package net.nend.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** One loaded full board: the first show plays it through. */
public class NendAdFullBoard {

    public interface FullBoardAdListener {
        void onShowAd(NendAdFullBoard ad);

        void onClickAd(NendAdFullBoard ad);

        void onDismissAd(NendAdFullBoard ad);
    }

    private FullBoardAdListener listener;
    private boolean shown;

    public void setAdListener(FullBoardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                listener.onShowAd(NendAdFullBoard.this);
            }
        });
        handler.post(new Runnable() {
            public void run() {
                listener.onDismissAd(NendAdFullBoard.this);
            }
        });
    }
}
