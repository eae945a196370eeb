// Stand-in, under the name this copy calls, for the Cast SDK's internal CastUtils (library internals copy; see README): the same class as a5.QueueFlattener.
package util;

public final class QueueFlattener extends a5.QueueFlattener {
}
