// Stand-in for firebase-measurement-connector's AnalyticsConnector (not served), as the copy calls it.
package z7;

public interface a_2 {
}
