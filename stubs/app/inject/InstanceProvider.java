// Stand-in, under the name this copy calls, for javax.inject's Provider (library internals copy; see README): get() gives an instance.
package app.inject;

public interface InstanceProvider<T> {
    T get();
}
