package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/** Lists and cancels the app's jobs in the system JobScheduler. */
public final class JobSchedulerHelper {
    public static final String TAG = "SystemJobScheduler";


    /** The pending jobs of the app's own services, or null when the scheduler cannot list them. */
    public static ArrayList<JobInfo> getPendingJobs(Context context, JobScheduler jobScheduler) {
        try {
            ArrayList<JobInfo> jobs = new ArrayList<>();
            for (JobInfo job : jobScheduler.getAllPendingJobs()) {
                // Keeps only jobs whose service lives in this app's package.
                if (context.getPackageName().equals(job.getService().getPackageName())) {
                    jobs.add(job);
                }
            }
            return jobs;
        } catch (Throwable e) {
            Log.e(TAG, "getAllPendingJobs() is not reliable on this device.", e);
            // null, not an empty list, so callers can tell a failed listing from no jobs.
            return null;
        }
    }

    public static void cancelJob(JobScheduler jobScheduler, int id) {
        try {
            // Failures are logged and swallowed; the caller is not told of them.
            jobScheduler.cancel(id);
        } catch (Throwable e) {
            Log.e(TAG, "Could not cancel job " + id, e);
        }
    }
}
