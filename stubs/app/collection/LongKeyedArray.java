// Stand-in, under the name this copy calls, for androidx collection's LongSparseArray (library internals copy; see README): extends it.
package app.collection;

import androidx.collection.LongSparseArray;

public class LongKeyedArray<E> extends LongSparseArray<E> {
}
