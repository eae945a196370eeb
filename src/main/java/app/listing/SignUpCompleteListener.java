/*
 * Reports the outcome of the account creation started by SignUpFragment. It reads the user through
 * that fragment's auth field and shows a short toast using the fragment's activity.
 */
package app.listing;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

/**
 * Shows a toast once account creation finishes. On success it shows the new user's uid, and on failure it logs the exception.
 */
public final class SignUpCompleteListener implements OnCompleteListener<AuthResult> {
    public final SignUpFragment fragment;

    public SignUpCompleteListener(SignUpFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        boolean successful = task.isSuccessful();
        SignUpFragment currentSignUpFragment = fragment;
        Toast toast;
        if (successful) {
            // After a successful creation, Firebase signs the new account in, so the current user
            // is the one just created.
            FirebaseUser user = currentSignUpFragment.auth.getCurrentUser();
            toast = Toast.makeText(currentSignUpFragment.getActivity(), user.getUid(), Toast.LENGTH_SHORT);
        } else {
            // The toast stays generic, and the exception detail goes only to the log under the tag
            // FAILFB.
            Exception exc = task.getException();
            Log.w("FAILFB", "createUserWithEmail:failure", exc);
            toast = Toast.makeText(currentSignUpFragment.getActivity(), "Authentication failed.", Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
