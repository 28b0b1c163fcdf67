// Stand-in for the Adfurikun SDK: the ad network cannot be reached here.
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieError {

    public enum MovieErrorType {
        API_REQUEST_FAILURE
    }

    public MovieErrorType errorType;

    public AdfurikunMovieError(MovieErrorType errorType) {
        this.errorType = errorType;
    }
}
