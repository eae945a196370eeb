// Stand-in for Firebase Auth's credential (see FirebaseAuth): the ID token of a Google account.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
