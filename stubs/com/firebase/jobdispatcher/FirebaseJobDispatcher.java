// Stand-in for Firebase JobDispatcher: Google Play services cannot be reached here.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Returns nothing in this stub; the library's schedule returns a result code.
     */
    public void schedule(Job job) {
        driver.schedule(job);
    }
}
