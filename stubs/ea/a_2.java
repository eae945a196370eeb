// Stand-in for firebase-storage's internal DeleteNetworkRequest (not served), as the copy calls it: deletes the object at the URL through the app's Storage stand-in (the server); 204 when done, 404 when it fails. Library internals copy; see README.
package ea;

import android.net.Uri;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;

public final class a_2 extends b_2 {
    public final Uri uri;
    public final v7.f_2 app;

    public a_2(Uri uri, v7.f_2 app, int unused) {
        this.uri = uri;
        this.app = app;
    }

    @Override
    public void performRequest() {
        a = null;
        try {
            Tasks.await(FirebaseStorage.getInstance().getReferenceFromUrl(uri.toString()).delete());
            e = 204;
        } catch (Exception failure) {
            a = failure;
            e = 404;
        }
    }
}
