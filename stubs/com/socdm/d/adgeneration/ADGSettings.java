// Stand-in for the Ad Generation SDK: the ad network cannot be reached here.
package com.socdm.d.adgeneration;

public class ADGSettings {

    public static void setGeolocationEnabled(boolean enabled) {
    }
}
