// Stand-in, under the name this copy calls, for Dagger's Factory (a javax.inject Provider; library internals copy; see README).
package app.factory;

import app.inject.InstanceProvider;

public interface InstanceFactory<T> extends InstanceProvider<T> {
}
