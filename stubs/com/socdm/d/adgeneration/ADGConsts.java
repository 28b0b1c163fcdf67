// Stand-in for the Ad Generation SDK: the ad network cannot be reached here.
package com.socdm.d.adgeneration;

public class ADGConsts {

    public enum ADGErrorCode {
        NO_AD,
        NEED_CONNECTION,
        EXCEED_LIMIT,
        COMMUNICATION_ERROR
    }
}
