package app.tagging;

import v7.g_2;

/**
 * Passes the tag straight to the superclass and adds no behaviour.
 */
public final class TaggedTask extends g_2 {

    public TaggedTask(String tag) {
        super(tag);
    }
}
