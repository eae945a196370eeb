// Stand-in, under the name this copy calls, for kotlin-stdlib's Unit (library internals copy; see README): the one "no value" object.
package app.common;

public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }
}
