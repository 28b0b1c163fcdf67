// Stand-in for TGSDK: the ad network cannot be reached here.
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {

    void onShowSuccess(String placement);

    void onShowFailed(String placement, String error);

    void onADComplete(String placement);

    void onADClick(String placement);

    void onADClose(String placement);
}
