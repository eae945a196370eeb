// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the job service side of the upload job: b(params) reports the job finished. Library internals copy; see README.
package w5;

import android.app.job.JobParameters;

public interface d6_2 {
    void b(JobParameters params);
}
