// Stand-in for Firebase JobDispatcher: Google Play services cannot be reached here.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Runs a job when started with its tag; stops once onStartJob says that nothing is left running. */
public abstract class JobService extends Service {

    static final String EXTRA_TAG = "tag";

    /**
     * The library also declares an abstract onStopJob; this stub does not.
     */
    public abstract boolean onStartJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!onStartJob(new JobParameters(intent.getStringExtra(EXTRA_TAG)))) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
