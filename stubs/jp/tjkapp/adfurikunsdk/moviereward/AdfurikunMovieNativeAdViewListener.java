// Stand-in for the Adfurikun SDK: the ad network cannot be reached here.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieNativeAdViewListener {

    void onNativeMovieAdViewLoadFinish(String appId);

    void onNativeMovieAdViewLoadError(AdfurikunMovieError error, String appId);
}
