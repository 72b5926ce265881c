/*
 * Callback-style contract for the backend operations. Each method takes the auth token and a
 * listener that receives either a typed success value or a NokResponseCode with a message.
 * NokRepository implements it and calls these listeners on the Android main thread.
 */
package com.miletor.finance.repository.nokdatasource;

import com.miletor.finance.models.NokState;
import com.miletor.finance.models.User;
import com.miletor.finance.repository.fbdatasource.NokResponseCode;
import com.miletor.finance.ui.profile.models.Product;

public interface NokContract {
    void findUser(String token, UserCallBack callback);

    void createUser(String token, UserCallBack callback);

    void checkDBVersion(String token, VersionDBCallback callback);

    /**
     * RefreshCallback.onSuccess may fire several times per call with successive NokState values,
     * so it acts as a progress listener.
     */
    void refresh(String token, RefreshCallback callBack);

    void fetchProduct(String token, ProductCallback callBack);

    /**
     * email and version go into the payment request body; on success the listener receives the URL
     * string.
     */
    void getPaymentUrl(String token, String productId, String email, String version, PaymentCallback callBack);

    interface RefreshCallback {
        void onSuccess(NokState nokState);

        void onError(NokResponseCode responseCode, String message);
    }

    interface UserCallBack {
        void onSuccess(User user);

        void onError(NokResponseCode responseCode, String message);
    }

    interface VersionDBCallback {
        void onSuccess(int version);

        void onError(NokResponseCode responseCode, String message);
    }

    interface PaymentCallback {
        void onSuccess(String url);

        void onError(NokResponseCode responseCode, String message);
    }

    /**
     * Receives a single Product; NokRepository delivers the first one the server returns.
     */
    interface ProductCallback {
        void onSuccess(Product product);

        void onError(NokResponseCode responseCode, String message);
    }
}
