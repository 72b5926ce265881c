package com.miletor.finance.repository.fbdatasource;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseRepository implements FBContract {

    private static FirebaseRepository instance;

    public static FirebaseRepository getInstance() {
        if (instance == null) instance = new FirebaseRepository();
        return instance;
    }

    /**
     * Asks Firebase for a fresh ID token of the signed-in user. Without a user the callback gets
     * USER_NOT_AUTH; a failed request is mapped by FBAuthException.
     */
    @Override
    public void getIdToken(AuthCallback callback) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            callback.onError(NokResponseCode.USER_NOT_AUTH);
            return;
        }
        user.getIdToken(true).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                callback.onSuccess(task.getResult().getToken());
            } else {
                callback.onError(FBAuthException.getAuthException(task.getException()));
            }
        });
    }

}
