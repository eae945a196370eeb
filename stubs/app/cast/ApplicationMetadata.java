// Stand-in for the Cast SDK's ApplicationMetadata (not served): the receiver application's id and name. Library internals copy; see README.
package app.cast;

public final class ApplicationMetadata {
    public final String applicationId;
    public final String name;

    public ApplicationMetadata(String applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }
}
