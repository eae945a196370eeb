// Stand-in for Firebase's InternalAuthProvider (firebase-auth-interop, not served), as the copy calls it.
package f8;

public interface b_2 {
}
