package app.tagging;

import com.google.firebase.FirebaseException;

/**
 * Passes the message straight to the superclass and adds no behaviour.
 */
public final class TaggedTask extends FirebaseException {

    public TaggedTask(String message) {
        super(message);
    }
}
