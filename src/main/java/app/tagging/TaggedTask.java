package app.tagging;

import com.google.firebase.FirebaseException;

/**
 * Passes the tag straight to the superclass and adds no behaviour.
 */
public final class TaggedTask extends FirebaseException {

    public TaggedTask(String tag) {
        super(tag);
    }
}
