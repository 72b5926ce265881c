// Stand-in for Firebase Auth's AuthResult (com.google.firebase.auth): the signed-in user of a
// successful sign-in or sign-up.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
