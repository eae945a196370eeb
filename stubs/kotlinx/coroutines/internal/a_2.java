// Stand-in, under the name this copy calls, for the object pools of androidx core and constraintlayout (Pools.SimplePool; library internals copy; see README): hands on to androidx core's Pools.SimplePool. The second argument told the merged pools apart and is not needed.
package kotlinx.coroutines.internal;

import androidx.core.util.Pools;

import app.pool.ObjectPool;

public final class a_2<T> extends Pools.SimplePool<T> implements ObjectPool<T> {
    public a_2(int maxPoolSize, int kind) {
        super(maxPoolSize);
    }
}
