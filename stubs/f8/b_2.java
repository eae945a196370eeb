// Stand-in for Firebase's InternalAuthProvider (firebase-auth-interop, not served), as the copy calls it. Library internals copy; see README.
package f8;

public interface b_2 {
}
