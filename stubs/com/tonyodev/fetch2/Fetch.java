// Stand-in for Fetch2's Fetch (com.tonyodev.fetch2, not served here; listed in the README). The app only sets the
// default configuration and never downloads through Fetch, so that configuration is all this keeps.
package com.tonyodev.fetch2;

public interface Fetch {
    final class Impl {
        private static FetchConfiguration defaultConfiguration;

        private Impl() {
        }

        public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration fetchConfiguration) {
            defaultConfiguration = fetchConfiguration;
        }
    }
}
