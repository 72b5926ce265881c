// Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth): holds the Google ID
// token that the FirebaseAuth stand-in signs in with.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
