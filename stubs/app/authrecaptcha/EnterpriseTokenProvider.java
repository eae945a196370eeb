// Stand-in for firebase-auth's reCAPTCHA Enterprise verifier (not served), as the copy calls it. There is no reCAPTCHA service here, so a token request fails with the reason. Library internals copy; see README.
package app.authrecaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.FirebaseException;

import app.authcore.FirebaseAuth;

public final class EnterpriseTokenProvider {
    public final v7.f_2 app;
    public final FirebaseAuth auth;

    public EnterpriseTokenProvider(v7.f_2 app, FirebaseAuth auth) {
        this.app = app;
        this.auth = auth;
    }

    /**
     * Always fails, ignoring siteKey and forceRefresh. The real verifier asks reCAPTCHA Enterprise
     * for a token.
     */
    public Task<String> fetchToken(String siteKey, Boolean forceRefresh, RecaptchaAction action) {
        return Tasks.forException(new FirebaseException("reCAPTCHA Enterprise is not available for action " + action));
    }
}
