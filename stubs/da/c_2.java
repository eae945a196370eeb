// Stand-in for firebase-storage's internal ExponentialBackoffSender (not served), as the copy calls it: a(request) performs the request, and again after growing pauses while it fails with a retryable result (a server error, a timeout or too many requests), until the retry time runs out. f is the pause. Library internals copy; see README.
package da;

import android.content.Context;

public final class c_2 {
    public interface Sleeper {
        void sleep(int millis) throws InterruptedException;
    }

    public static Sleeper f = Thread::sleep;

    public final Context context;
    public final f8.b_2 authProvider;
    public final d8.a_2 appCheckProvider;
    public final long maxRetryTimeMillis;

    public c_2(Context context, f8.b_2 authProvider, d8.a_2 appCheckProvider, long maxRetryTimeMillis) {
        this.context = context;
        this.authProvider = authProvider;
        this.appCheckProvider = appCheckProvider;
        this.maxRetryTimeMillis = maxRetryTimeMillis;
    }

    private static boolean retryable(ea.b_2 request) {
        return request.e >= 500 || request.e == 408 || request.e == 429;
    }

    public void a(ea.b_2 request) {
        request.performRequest();
        long waited = 0;
        int pause = 1000;
        while (retryable(request) && waited + pause <= maxRetryTimeMillis) {
            try {
                f.sleep(pause);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            waited += pause;
            pause = Math.min(pause * 2, 30000);
            request.performRequest();
        }
    }
}
