// Stand-in for the Cast SDK's application status report (not served): the receiver application's status text. Library internals copy; see README.
package a5;

public final class ApplicationStatus {
    public final String text;

    public ApplicationStatus(String text) {
        this.text = text;
    }
}
