/*
 * Loads the product for the profile screen and requests a payment URL for it, reporting progress
 * through the state LiveData. initFetchProducts posts PRODUCT_LOADING_START, gets a Firebase ID
 * token, saves it in shared storage and uses it to fetch the product. On success it posts
 * PRODUCT_LOADING_SUCCESS and then the product itself. getPaymentUrl(Product) reads the saved
 * token back, asks the repository for a URL and keeps it in paymentUrl, which getPaymentUrl()
 * returns once PAYMENT_URL_SUCCESS has been posted. Failures post error states, and most are
 * logged.
 */
package com.miletor.finance.ui.profile.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.NokState;
import com.miletor.finance.models.User;
import com.miletor.finance.repository.fbdatasource.FBContract;
import com.miletor.finance.repository.fbdatasource.FirebaseRepository;
import com.miletor.finance.repository.fbdatasource.NokResponseCode;
import com.miletor.finance.repository.models.ErrorMessageTemplate;
import com.miletor.finance.repository.nokdatasource.NokContract;
import com.miletor.finance.repository.nokdatasource.NokRepository;
import com.miletor.finance.repository.shareddatasource.SharedRepository;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.profile.models.Product;

import java.util.HashMap;

public class ProfileViewModel extends AndroidViewModel {

    private NokRepository repository = NokRepository.getInstance();

    private MutableLiveData<Product> productLiveData = new MutableLiveData<>();
    /**
     * Every update uses postValue, so repository callbacks may post from any thread. If several
     * values are posted before the main thread handles them, observers see only the latest.
     */
    private final MutableLiveData<NokState> state = new MutableLiveData<>();
    /**
     * Set only by a successful payment request, and null until then.
     */
    private String paymentUrl;

    public ProfileViewModel(Application application) {
        super(application);
    }

    public void initFetchProducts() {
        state.postValue(NokState.PRODUCT_LOADING_START);
        getToken();
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    private void getToken() {
        FirebaseRepository.getInstance().getIdToken(new FBContract.AuthCallback() {
            @Override
            public void onSuccess(String token) {
                SharedRepository.saveToken(getApplication(), token);
                fetchProduct(token);
            }

            @Override
            public void onError(NokResponseCode code) {
                // A failed token request removes the saved token, so getPaymentUrl cannot later
                // read a token from an earlier session.
                SharedRepository.removeToken(getApplication());

                // The listed codes post PRODUCT_LOADING_ERROR without logging. Any other code is
                // logged under method fetchProduct and shown as the generic OTHER_ERROR.
                switch (code) {
                    case EXPIRED_ID_TOKEN:
                    case USER_NOT_FOUND:
                    case USER_NOT_AUTH:
                    case NO_CONTENT:
                    case USER_DISABLED:
                        state.postValue(NokState.PRODUCT_LOADING_ERROR);
                        break;
                    default:
                        NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                            put("errorText", code.name());
                            put("method", "fetchProduct");
                        }});
                        state.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                        break;
                }

            }
        });
    }

    private void fetchProduct(String token) {
        repository.fetchProduct(token, new NokContract.ProductCallback() {
            @Override
            public void onSuccess(Product product) {
                // State and product are posted separately, so an observer of state may see success
                // before the product value arrives.
                state.postValue(NokState.PRODUCT_LOADING_SUCCESS);
                productLiveData.postValue(product);
            }

            @Override
            public void onError(NokResponseCode code, String error) {
                NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                    put("errorText", code.name());
                    put("method", "fetchProduct");
                }});
                state.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
            }
        });
    }


    public MutableLiveData<NokState> getState() {
        return state;
    }

    public MutableLiveData<Product> getProduct() { return productLiveData; }


    public void getPaymentUrl(Product product) {
        state.postValue(NokState.PAYMENT_LOADING_START);

        User user = CurrentUser.getCurrentUser(getApplication());
        // This is the token saved by the last successful getToken; this method does not request a
        // fresh one.
        String token = SharedRepository.getToken(getApplication());

        // With no current user nothing is requested, and the state stays at PAYMENT_LOADING_START.
        if (user != null)
            repository.getPaymentUrl(token, product.getId(), user.getEmail(), "mobile", new NokContract.PaymentCallback() {
                @Override
                public void onSuccess(String paymentUrl) {
                    // The outer instance is named because the callback's parameter hides the field
                    // of the same name.
                    ProfileViewModel.this.paymentUrl = paymentUrl;
                    state.postValue(NokState.PAYMENT_URL_SUCCESS);
                }

                @Override
                public void onError(NokResponseCode code, String error) {
                    NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                        put("errorText", code.name());
                        put("method", "getPaymentUrl");
                    }});
                    state.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                }
            });
    }

    public void onStopFragment() {
        // Overwrites whatever payment or error state was posted last. An observer that attaches
        // later then receives PRODUCT_LOADING_SUCCESS instead of an old dialog trigger.
        state.postValue(NokState.PRODUCT_LOADING_SUCCESS);
    }
}
