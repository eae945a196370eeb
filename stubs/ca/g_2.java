// Stand-in for firebase-storage's StorageException (not served), as the copy calls it: c(httpCode, cause) makes one with the Storage error code of that HTTP result. Library internals copy; see README.
package ca;

import com.google.firebase.FirebaseException;

public final class g_2 extends FirebaseException {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_NOT_AUTHORIZED = -13021;

    public final int errorCode;
    public final int httpResultCode;

    g_2(int errorCode, int httpResultCode, Exception cause) {
        super(cause == null ? "An unknown error occurred, please check the HTTP result code and inner exception for server response." : cause.getMessage());
        this.errorCode = errorCode;
        this.httpResultCode = httpResultCode;
        if (cause != null) {
            initCause(cause);
        }
    }

    public static Exception c(int httpResultCode, Exception cause) {
        // Only 404, 401 and 403 get a code of their own here; Storage also maps 409.
        int errorCode = httpResultCode == 404 ? ERROR_OBJECT_NOT_FOUND
                : httpResultCode == 401 || httpResultCode == 403 ? ERROR_NOT_AUTHORIZED : ERROR_UNKNOWN;
        return new g_2(errorCode, httpResultCode, cause);
    }
}
