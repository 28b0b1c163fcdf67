// Stand-in for the Ad Generation SDK: the ad network cannot be reached here.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;

/**
 * An ad view. start() asks for an ad, answered later on the main thread: NO_AD for an empty
 * location id, else an ad, or a native response whose title is the location id when parts are
 * asked for. Stopped or destroyed, it does not call back.
 */
public class ADG extends FrameLayout {

    public enum AdFrameSize {
        FREE;

        public AdFrameSize setSize(int width, int height) {
            return this;
        }
    }

    private String locationId;
    private ADGListener adListener;
    private boolean usePartsResponse;
    private boolean stopped;
    private boolean destroyed;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setAdFrameSize(AdFrameSize size) {
    }

    public void setAdScale(double scale) {
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
    }

    public void setUsePartsResponse(boolean usePartsResponse) {
        this.usePartsResponse = usePartsResponse;
    }

    public void setEnableTestMode(boolean testMode) {
    }

    public void setInformationIconViewDefault(boolean show) {
    }

    public void setAdListener(ADGListener adListener) {
        this.adListener = adListener;
    }

    /** The listener the app set, so that a run can hand it what the ad server sends. */
    public ADGListener getAdListener() {
        return adListener;
    }

    public void start() {
        stopped = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (stopped || destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(locationId)) {
                    adListener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
                } else if (usePartsResponse) {
                    adListener.onReceiveAd(new ADGNativeAd(new ADGNativeAd.Title(locationId), null, null, null, null, null));
                } else {
                    adListener.onReceiveAd();
                }
            }
        });
    }

    public void stop() {
        stopped = true;
    }

    public void destroyAdView() {
        destroyed = true;
    }

    /** The app draws the native ad in view; a click on its click target opens the ad's page. */
    public void delegateViewManagement(View view, ADGNativeAd nativeAd) {
        nativeAd.setOpenUrlListener(adListener);
    }
}
