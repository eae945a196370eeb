// Stand-in for Firebase's InteropAppCheckTokenProvider (firebase-appcheck-interop, not served), as the copy calls it. Library internals copy; see README.
package d8;

public interface a_2 {
}
