// Stand-in for Firebase JobDispatcher: Google Play services cannot be reached here.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/** With no Google Play services here, a scheduled job runs at once: its service is started. */
public class GooglePlayDriver {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Intent intent = new Intent(ACTION_EXECUTE).setClass(context, job.getService());
        context.startService(intent.putExtra(JobService.EXTRA_TAG, job.getTag()));
    }
}
