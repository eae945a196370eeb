// Stand-in for firebase-auth's reCAPTCHA retry continuation (not served), as the copy calls it: a call that failed for an invalid reCAPTCHA token is made once more with a freshly fetched token. Library internals copy; see README.
package app.authrecaptcha;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;

import app.authcore.AuthCodeException;

public final class TokenRetryContinuation implements Continuation<Object, Task<Object>> {
    public final Continuation<String, Task<Object>> call;
    public final RecaptchaAction action;
    public final EnterpriseTokenProvider tokenProvider;
    public final String siteKey;

    @SuppressWarnings("unchecked")
    public TokenRetryContinuation(Continuation call, RecaptchaAction action, EnterpriseTokenProvider tokenProvider, String siteKey) {
        this.call = call;
        this.action = action;
        this.tokenProvider = tokenProvider;
        this.siteKey = siteKey;
    }

    @Override
    public Task<Object> then(Task<Object> task) {
        Exception exception = task.getException();
        if (exception instanceof AuthCodeException && ((AuthCodeException) exception).errorCode.endsWith("INVALID_RECAPTCHA_TOKEN")) {
            return tokenProvider.fetchToken(siteKey, Boolean.TRUE, action).continueWithTask(call);
        }
        return task;
    }
}
