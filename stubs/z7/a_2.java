// Stand-in for firebase-measurement-connector's AnalyticsConnector (not served), as the copy calls it. Library internals copy; see README.
package z7;

public interface a_2 {
}
