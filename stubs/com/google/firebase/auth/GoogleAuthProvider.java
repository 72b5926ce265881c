// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase.auth): wraps a Google ID
// token in a credential; the access token is not used.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
