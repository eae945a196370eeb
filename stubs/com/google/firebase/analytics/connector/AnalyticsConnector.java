// Stand-in for firebase-measurement-connector's AnalyticsConnector (not served), as the AbtComponent copy calls it. Library internals copy; see README.
package com.google.firebase.analytics.connector;

public interface AnalyticsConnector {
}
