// Stand-in for the Google Mobile Ads SDK (AdMob): the ad network cannot be reached here.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
