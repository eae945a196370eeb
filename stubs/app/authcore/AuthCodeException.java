// Stand-in for firebase-auth's FirebaseAuthException (not served), as the copy calls it: an Auth failure with its error code, e.g. "ERROR_MISSING_RECAPTCHA_TOKEN". Library internals copy; see README.
package app.authcore;

import com.google.firebase.FirebaseException;

public class AuthCodeException extends FirebaseException {
    public final String errorCode;

    public AuthCodeException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
