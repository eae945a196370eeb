// Stand-in for the internals of firebase-auth's FirebaseAuth (not served) that its reCAPTCHA wrapper reads:
// a the FirebaseApp, j and g() the reCAPTCHA Enterprise token provider, made on first need. It extends the
// app's Auth stand-in.
package app.authcore;

import com.google.firebase.FirebaseApp;

import app.authrecaptcha.EnterpriseTokenProvider;

public class FirebaseAuth extends com.google.firebase.auth.FirebaseAuth {
    public final FirebaseApp a;
    public EnterpriseTokenProvider j;

    public FirebaseAuth(FirebaseApp app) {
        this.a = app;
    }

    public synchronized EnterpriseTokenProvider g() {
        return j;
    }
}
