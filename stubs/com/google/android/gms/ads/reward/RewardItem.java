// Stand-in for the Google Mobile Ads SDK (AdMob) rewarded video: the ad network cannot be reached here.
package com.google.android.gms.ads.reward;

/**
 * The library's RewardItem also has getType and getAmount.
 */
public interface RewardItem {
}
