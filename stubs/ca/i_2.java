// Stand-in for the internals of firebase-storage's StorageReference (not served), as the copy calls them: b its storage, d() the object's URL. Library internals copy; see README.
package ca;

import android.net.Uri;

public final class i_2 {
    public final b_2 b;
    public final Uri uri;

    public i_2(Uri uri, b_2 b) {
        this.uri = uri;
        this.b = b;
    }

    public Uri d() {
        return uri;
    }
}
