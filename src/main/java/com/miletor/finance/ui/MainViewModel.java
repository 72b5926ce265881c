/*
 * Decides at startup whether local data must be refreshed from the server and exposes the outcome
 * as a NokState in LiveData. fetchData reads the stored token, asks the repository for the server
 * database version and compares it, along with the user's paid flag, to the values saved after the
 * last successful sync; on a difference syncDB refreshes and records the new version and flag. An
 * expired token at either step is dropped, and getToken fetches a fresh one, saves it and calls
 * fetchData again, so the whole check restarts. Other failures are logged through NokLogger and
 * posted as error states.
 */
package com.miletor.finance.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.auth.FirebaseAuth;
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

import java.util.HashMap;

public class MainViewModel extends AndroidViewModel {
    private NokRepository repository;
    private final MutableLiveData<NokState> state;
    private final FirebaseAuth mAuth;
    private final MutableLiveData<String> error;

    public MainViewModel(@NonNull Application application) {
        super(application);
        this.repository = NokRepository.getInstance();
        this.state = new MutableLiveData<>();
        this.error = new MutableLiveData<>();
        this.mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Callbacks use postValue on this because, unlike setValue, it may be called from any thread.
     */
    public MutableLiveData<NokState> getState() {
        return state;
    }

    /**
     * On success the new token is stored before fetchData reads it back.
     */
    private void getToken() {
        FirebaseRepository.getInstance().getIdToken(new FBContract.AuthCallback() {
            @Override
            public void onSuccess(String idToken) {
                SharedRepository.saveToken(getApplication(), idToken);
                fetchData();
            }

            @Override
            public void onError(NokResponseCode nokResponseCode) {
                // The token is cleared before any mapping, so a later fetchData without a
                // successful getToken reports NOT_AUTH.
                SharedRepository.removeToken(getApplication());
                // Token and account problems end as NOT_AUTH so the UI can ask for sign-in; a
                // disabled account gets its own message; every other code is logged with method
                // "appInit" and shown as a general error.
                switch (nokResponseCode) {
                    case EXPIRED_ID_TOKEN:
                    case USER_NOT_FOUND:
                    case USER_NOT_AUTH:
                        state.postValue(NokState.NOT_AUTH);
                        break;
                    case USER_DISABLED:
                        state.postValue(NokState.error(ErrorMessageTemplate.USER_DISABLED));
                        break;
                    default:
                        NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                            put("errorText", nokResponseCode.name());
                            put("method", "appInit");
                        }});
                        state.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                }
            }
        });
    }

    public void fetchData() {
        // setValue runs synchronously, so fetchData must be called on the main thread.
        state.setValue(NokState.DATA_CHECKED);
        String token = SharedRepository.getToken(getApplication());
        System.gc();
        if(token != null) {
            repository.checkDBVersion(token, new NokContract.VersionDBCallback() {
                @Override
                public void onSuccess(int versionDb) {
                    int localVersionDb = SharedRepository.getDBVersion(getApplication());
                    Boolean localPaidStatus = SharedRepository.getLocalPaidStatus(getApplication());
                    User currentUser = CurrentUser.getCurrentUser(getApplication());
                    boolean paidStatus = false;
                    if(currentUser != null) paidStatus = currentUser.isPaid();
                    // paidStatus stays false when no user is stored, and localPaidStatus is
                    // unboxed for the comparison. E.g. server 5, local 5, stored paid false, user
                    // now paid: 5 > 5 fails but true != false, so the paid event is logged and
                    // syncDB runs; with equal versions and equal flags, DATA_UPDATED_SUCCESS is
                    // posted without a refresh.
                    if(versionDb > localVersionDb || paidStatus != localPaidStatus) {
                        if(paidStatus) {
                            NokLogger.getInstance().send(getApplication(), "User_Is_Paid_Event");
                        }
                        syncDB(token, versionDb);
                    } else {
                        state.postValue(NokState.DATA_UPDATED_SUCCESS);
                    }
                }

                @Override
                public void onError(NokResponseCode nokResponseCode, String str) {
                    // As in syncDB, an expired token is dropped and a new one fetched; getToken
                    // then reruns fetchData.
                    if (nokResponseCode == NokResponseCode.EXPIRED_ID_TOKEN) {
                        SharedRepository.removeToken(getApplication());
                        getToken();
                        return;
                    }
                    NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                        put("errorText", nokResponseCode.name());
                        put("method", "fetchData");
                    }});
                    state.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                }
            });
        } else {
            // With no stored token, no server call is made.
            state.setValue(NokState.NOT_AUTH);
        }
    }

    private void syncDB(String token, int versionDb) {
        repository.refresh(token, new NokContract.RefreshCallback() {
            @Override
            public void onSuccess(NokState nokState) {
                // The version and paid flag are saved only after a successful refresh, so any
                // other state leaves them unchanged and the next fetchData tries the sync again.
                if(nokState == NokState.DATA_UPDATED_SUCCESS) {
                    User currentUser = CurrentUser.getCurrentUser(getApplication());
                    boolean paidStatus = false;
                    if(currentUser != null) paidStatus = currentUser.isPaid();
                    SharedRepository.saveLocalPaidStatus(getApplication(), paidStatus);
                    SharedRepository.saveDBVersion(getApplication(), versionDb);
                }
                // The repository's state is passed on unchanged, including states other than
                // success.
                state.postValue(nokState);
            }

            @Override
            public void onError(NokResponseCode nokResponseCode, String str) {
                if (nokResponseCode == NokResponseCode.EXPIRED_ID_TOKEN) {
                    SharedRepository.removeToken(getApplication());
                    // getToken reruns fetchData, which checks the version again before any new
                    // refresh.
                    getToken();
                } else if (nokResponseCode == NokResponseCode.NETWORK_PROBLEMS) {
                    NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                        put("errorText", nokResponseCode.name());
                        put("method", "syncDB");
                    }});
                    state.postValue(NokState.error(ErrorMessageTemplate.NETWORK_PROBLEMS));
                } else {
                    NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                        put("errorText", nokResponseCode.name());
                        put("method", "syncDB");
                    }});
                    state.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                }
            }
        });
    }

}
