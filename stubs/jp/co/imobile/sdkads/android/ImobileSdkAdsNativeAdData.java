// Stand-in for the i-mobile SDK: the ad network cannot be reached here.
package jp.co.imobile.sdkads.android;

public class ImobileSdkAdsNativeAdData {
}
