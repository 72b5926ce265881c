// Stand-in for Firebase Auth's FirebaseAuthException (com.google.firebase.auth): a failed auth
// call with its error code, e.g. "ERROR_WRONG_PASSWORD".
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(@NonNull String errorCode, @NonNull String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorCode() {
        return errorCode;
    }
}
