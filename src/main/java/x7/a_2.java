package x7;

import android.content.Context;

import java.util.HashMap;

import u9.b_2;

/**
 * Holds a map created empty and the provider passed in; the context argument is not kept.
 */
public final class a_2 {
    public final HashMap a = new HashMap<>();
    public final b_2<z7.a_2> b;

    public a_2(Context context, b_2<z7.a_2> provider) {
        b = provider;
    }
}
