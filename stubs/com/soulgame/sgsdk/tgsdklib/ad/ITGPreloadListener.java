// Stand-in for TGSDK: the ad network cannot be reached here.
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {

    void onPreloadSuccess(String placement);

    void onPreloadFailed(String placement, String error);

    void onCPADLoaded(String placement);

    void onVideoADLoaded(String placement);
}
