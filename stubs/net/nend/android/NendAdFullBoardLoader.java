// Stand-in for the nend SDK: the ad network cannot be reached here.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Loads full boards for one spot, answering later on the main thread; an empty api key fails. */
public class NendAdFullBoardLoader {

    public enum FullBoardAdError {
        FAILED_AD_REQUEST
    }

    public interface Callback {
        void onSuccess(NendAdFullBoard ad);

        void onFailure(FullBoardAdError error);
    }

    private final String apiKey;

    public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
        this.apiKey = apiKey;
    }

    public void loadAd(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(apiKey)) {
                    callback.onFailure(FullBoardAdError.FAILED_AD_REQUEST);
                } else {
                    callback.onSuccess(new NendAdFullBoard());
                }
            }
        });
    }
}
