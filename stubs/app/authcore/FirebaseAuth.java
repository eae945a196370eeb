// Stand-in for the internals of firebase-auth's FirebaseAuth (not served) that its reCAPTCHA wrapper reads: a the app, j and g() the reCAPTCHA Enterprise token provider, made on first need. It extends the app's Auth stand-in. Library internals copy; see README.
package app.authcore;

import app.authrecaptcha.EnterpriseTokenProvider;

public class FirebaseAuth extends com.google.firebase.auth.FirebaseAuth {
    public final v7.f_2 a;
    public EnterpriseTokenProvider j;

    public FirebaseAuth(v7.f_2 app) {
        this.a = app;
    }

    public synchronized EnterpriseTokenProvider g() {
        return j;
    }
}
