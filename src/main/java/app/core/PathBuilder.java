package app.core;

/**
 * Joins the parts of table and collection names, e.g. uid + "-" + unit + "-archive".
 */
public final class PathBuilder {

    public static StringBuilder startWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * This appends to the caller's builder, so reusing that builder afterwards keeps the earlier
     * text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
