package app.listing;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Shows a toast once account creation finishes. On success it shows the value from the user's T()
 * call, and on failure it logs the exception.
 */
public final class SignUpCompleteListener implements OnCompleteListener<Object> {
    public final SignUpFragment fragment;

    public SignUpCompleteListener(SignUpFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<Object> task) {
        boolean successful = task.isSuccessful();
        SignUpFragment currentSignUpFragment = fragment;
        Toast toast;
        if (successful) {
            // This reads the current user from the fragment's auth instance. That user is expected
            // to be set after success.
            e8.i_2 user = currentSignUpFragment.auth.f;
            toast = Toast.makeText(currentSignUpFragment.getActivity(), user.T(), Toast.LENGTH_SHORT);
        } else {
            Exception exc = task.getException();
            Log.w("FAILFB", "createUserWithEmail:failure", exc);
            toast = Toast.makeText(currentSignUpFragment.getActivity(), "Authentication failed.", Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
