// Stand-in for TGSDK: the ad network cannot be reached here.
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {

    void onADAwardSuccess(String placement);

    void onADAwardFailed(String placement, String error);
}
