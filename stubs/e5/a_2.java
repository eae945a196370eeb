// Stand-in, under the name this copy calls, for play-services-basement's AbstractSafeParcelable (library internals copy; see README); the same class as e5.AbstractParcelable.
package e5;

public abstract class a_2 extends AbstractParcelable {
}
