// Stand-in for TGSDK: the ad network cannot be reached here.
package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {

    void onSuccess(Object tag, Map<String, String> result);

    void onFailure(Object tag, String error);
}
