// Stand-in for Fetch2's FetchConfiguration (com.tonyodev.fetch2, not served here; listed in the README): the
// settings of a Fetch instance, of which the app sets only the number of concurrent downloads.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    private final Context appContext;
    private final int concurrentLimit;

    private FetchConfiguration(Builder builder) {
        appContext = builder.appContext;
        concurrentLimit = builder.concurrentLimit;
    }

    public static class Builder {
        private final Context appContext;
        private int concurrentLimit = 1;

        public Builder(Context context) {
            appContext = context.getApplicationContext();
        }

        public Builder setDownloadConcurrentLimit(int downloadConcurrentLimit) {
            concurrentLimit = downloadConcurrentLimit;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
