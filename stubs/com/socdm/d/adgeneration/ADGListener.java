// Stand-in for the Ad Generation SDK: the ad network cannot be reached here.
package com.socdm.d.adgeneration;

public abstract class ADGListener {

    public abstract void onReceiveAd();

    /** A native response, when the ADG view asks for parts. */
    public void onReceiveAd(Object nativeAd) {
    }

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    public void onOpenUrl() {
    }
}
