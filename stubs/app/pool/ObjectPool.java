// Stand-in, under the name this copy calls, for androidx core's Pools.Pool (library internals copy; see README).
package app.pool;

import androidx.core.util.Pools;

public interface ObjectPool<T> extends Pools.Pool<T> {
}
