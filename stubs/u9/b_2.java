// Stand-in, under the name this copy calls, for firebase-components' Provider (library internals copy; see README).
package u9;

public interface b_2<T> {
}
