// Stand-in for the reCAPTCHA SDK's RecaptchaAction (not served): the action a token is asked for. Library internals copy; see README.
package com.google.android.recaptcha;

public final class RecaptchaAction {
    public final String action;

    public RecaptchaAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }
}
