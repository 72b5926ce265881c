// Stand-in for Firebase Auth's GetTokenResult (com.google.firebase.auth): carries the ID token.
package com.google.firebase.auth;

public interface GetTokenResult {
    String getToken();
}
