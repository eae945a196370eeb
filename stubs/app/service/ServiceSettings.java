// Stand-in for Firebase In-App Messaging's ProviderInstaller (not served), as the copy calls it. Library internals copy; see README.
package app.service;

public final class ServiceSettings {
}
