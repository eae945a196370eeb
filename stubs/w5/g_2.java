// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the kinds of storage a user consents to. Library internals copy; see README.
package w5;

public enum g_2 {
    AD_STORAGE, ANALYTICS_STORAGE
}
