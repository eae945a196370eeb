// Stand-in, under the name this copy calls, for firebase-encoders' FieldDescriptor (library internals copy; see README): a field's name and b its properties by annotation type.
package x8;

import java.util.Map;

public final class c_2 {
    public final String a;
    public final Map<Class<?>, Object> b;

    public c_2(String name, Map<Class<?>, Object> properties) {
        this.a = name;
        this.b = properties;
    }
}
