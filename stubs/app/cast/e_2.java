// Stand-in for the Cast SDK's Cast class (com.google.android.gms.cast.Cast, not served), as the copies call it: its Listener for the app, and its message callback (MessageReceivedCallback, called d; the copy hands it the message text only). Library internals copy; see README.
package app.cast;

public final class e_2 {
    public interface d {
        void a(String message);
    }

    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }
}
