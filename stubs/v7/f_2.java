// Stand-in, under the name this copy calls, for firebase-common's FirebaseApp (library internals copy; see README): a the application context, a() the check that the app is not deleted.
package v7;

import android.content.Context;

public final class f_2 {
    public final Context a;

    public f_2(Context context) {
        this.a = context.getApplicationContext();
    }

    public void a() {
    }
}
