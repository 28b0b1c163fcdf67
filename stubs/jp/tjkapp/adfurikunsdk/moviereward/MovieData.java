// Stand-in for the Adfurikun SDK: the ad network cannot be reached here.
package jp.tjkapp.adfurikunsdk.moviereward;

/** Which ad network served the video. */
public class MovieData {

    public String adnetworkKey;
    public String adnetworkName;
}
