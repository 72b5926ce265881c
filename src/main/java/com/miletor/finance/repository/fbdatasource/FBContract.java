/*
 * Asynchronously fetches an ID token and reports either the token or a NokResponseCode through a
 * callback.
 */
package com.miletor.finance.repository.fbdatasource;

public interface FBContract {

    void getIdToken(AuthCallback callback);

    interface AuthCallback {
        void onSuccess(String token);
        void onError(NokResponseCode code);
    }

}
