// Stand-in for the i-mobile SDK: the ad network cannot be reached here.
package jp.co.imobile.sdkads.android;

import android.graphics.Bitmap;

import java.util.List;

public class ImobileSdkAdListener {

    public void onAdReadyCompleted() {
    }

    public void onAdShowCompleted() {
    }

    public void onAdCliclkCompleted() {
    }

    public void onAdCloseCompleted() {
    }

    public void onFailed(FailNotificationReason reason) {
    }

    public void onDismissAdScreen() {
    }

    public void onNativeAdDataReciveCompleted(List<ImobileSdkAdsNativeAdData> list) {
    }

    public void onNativeAdImageReciveCompleted(Bitmap bitmap) {
    }
}
