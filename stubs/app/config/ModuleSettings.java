// Stand-in for Firebase In-App Messaging's API client module (not served), as the copy calls it: the app and
// the clock it hands to the API client.
package app.config;

import com.google.firebase.FirebaseApp;

public final class ModuleSettings {
    public final FirebaseApp primary;
    public final Object secondary;

    public ModuleSettings(FirebaseApp primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
