/*
 * Finishes a Google sign-in once the Firebase credential task completes. On success it opens
 * HomeActivity when hasPermissions reports every permission granted; on failure it prints the
 * task's exception.
 */
package app.listing;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.elvarex.ortho.activities.HomeActivity;

public final class LoginCompleteListener implements OnCompleteListener<Object> {
    public final LoginFragment owner;

    public LoginCompleteListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task<Object> task) {
        if (task.isSuccessful()) {
            LoginFragment fragment = owner;
            Intent intent = new Intent(fragment.getActivity(), HomeActivity.class);

            boolean hasPermissions = fragment.hasPermissions();
            if (hasPermissions) {
                fragment.startActivity(intent);
            }
        } else {
            task.getException().printStackTrace();
        }
    }
}
