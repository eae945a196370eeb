// Stand-in, under the name this copy calls, for firebase-common's FirebaseException (library internals copy; see README): hands on to the FirebaseException play-services-basement serves.
package v7;

import com.google.firebase.FirebaseException;

public class g_2 extends FirebaseException {
    public g_2(String message) {
        super(message);
    }
}
