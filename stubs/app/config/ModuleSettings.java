// Stand-in for Firebase In-App Messaging's API client module (not served), as the copy calls it: the app and the clock it hands to the API client. Library internals copy; see README.
package app.config;

public final class ModuleSettings {
    public final v7.f_2 primary;
    public final Object secondary;

    public ModuleSettings(v7.f_2 primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
