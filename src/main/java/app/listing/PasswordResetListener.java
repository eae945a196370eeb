/*
 * Shows a "Check your email for reset link" toast when the password-reset email task succeeds. A
 * failed task produces no message and no log.
 */
package app.listing;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class PasswordResetListener implements OnCompleteListener<Void> {
    public final LoginFragment fragment;

    public PasswordResetListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Context context = fragment.getContext();
            Toast.makeText(context, "Check your email for reset link", Toast.LENGTH_SHORT).show();
        }
    }
}
