package com.galridex.gameengine;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Runs the job that FirebaseNotificationCenter schedules for a data message.
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        // This log line, with the job's tag, is the only trace a run leaves.
        Log.d("MyJobService", "Performing job " + job.getTag());
        // The work is done here, so nothing is left running.
        return false;
    }
}
