// Stand-in for Firebase JobDispatcher: Google Play services cannot be reached here.
package com.firebase.jobdispatcher;

/**
 * An interface in the library.
 */
public class JobParameters {

    private final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
