/*
 * Handles the result of an email and password sign-in started from LoginFragment. On success with
 * a signed-in user, it opens HomeActivity, but only if hasPermissions reports every permission
 * granted. Otherwise that call requests the missing permissions, and navigation is left to the
 * fragment's onRequestPermissionsResult. A failed sign-in is logged with its exception and shows
 * an "Authentication failed." toast.
 */
package app.listing;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.elvarex.ortho.activities.HomeActivity;

public final class EmailLoginListener implements OnCompleteListener<Object> {
    public final LoginFragment fragment;

    public EmailLoginListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete(Task<Object> task) {
        boolean successful = task.isSuccessful();
        LoginFragment loginFragment = fragment;
        if (successful) {
            FirebaseAuth auth = loginFragment.auth;
            if (auth.getCurrentUser() != null) {
                Intent intent = new Intent(loginFragment.getActivity(), HomeActivity.class);

                boolean hasPermissions = loginFragment.hasPermissions();
                if (hasPermissions) {
                    loginFragment.startActivity(intent);
                }
            }
        } else {
            Exception exception = task.getException();
            Log.w("FAILFB", "createUserWithEmail:failure", exception);
            Toast.makeText(loginFragment.getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
        }
    }
}
