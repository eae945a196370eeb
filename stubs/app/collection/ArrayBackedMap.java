// Stand-in, under the name this copy calls, for androidx collection's ArrayMap (library internals copy; see README): extends it.
package app.collection;

import androidx.collection.ArrayMap;

public class ArrayBackedMap<K, V> extends ArrayMap<K, V> {
}
