package unnamed;

import android.app.job.JobScheduler;
import android.content.Context;

/** Gives the JobScheduler of the app's work namespace (API 34 and later). */
public final class JobSchedulerProvider {
    public static final String NAMESPACE = "androidx.work.systemjobscheduler";


    public static JobScheduler getJobScheduler(Context context) {
        // forNamespace needs API 34; jobs here are kept apart from those in the default namespace.
        return context.getSystemService(JobScheduler.class).forNamespace(NAMESPACE);
    }
}
