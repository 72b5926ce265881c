/*
 * Runs the sign-in, registration and password-reset flows against Firebase Auth and the app's own
 * user backend, reporting each outcome as a NokState on LiveData. Email sign-in, Google sign-in
 * and registration finish in Firebase task callbacks, and their failures are mapped to templates
 * by handleFbError. initToken works differently: it sends the cached or freshly fetched ID token
 * to the backend through findUser, which falls through to createUser when the backend has no such
 * user. The token in SharedRepository is shared across these steps: it is saved on success and
 * removed on each failure in that chain. Password reset uses its own LiveData, so its results
 * never reach authState observers.
 */
package com.miletor.finance.ui.sign.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.NokState;
import com.miletor.finance.models.User;
import com.miletor.finance.repository.fbdatasource.FBAuthException;
import com.miletor.finance.repository.fbdatasource.FBContract;
import com.miletor.finance.repository.fbdatasource.FirebaseRepository;
import com.miletor.finance.repository.fbdatasource.NokResponseCode;
import com.miletor.finance.repository.models.ErrorMessageTemplate;
import com.miletor.finance.repository.nokdatasource.NokContract;
import com.miletor.finance.repository.nokdatasource.NokRepository;
import com.miletor.finance.repository.shareddatasource.SharedRepository;
import com.miletor.finance.service.analytics.NokLogger;

import java.util.HashMap;

/**
 * Shared auth logic for the sign screens. authState carries sign-in and sign-up results.
 * recoverState carries password-reset results and loading.
 */
public class AuthViewModel extends AndroidViewModel {

    /**
     * The singleton backend repository, used by findUser and createUser.
     */
    private final NokContract nokRepository = NokRepository.getInstance();
    private final MutableLiveData<NokState> authState;
    private final MutableLiveData<NokState> recoverState;
    /**
     * Obtained once in the constructor. Every Firebase sign-in, registration and reset call goes
     * through it.
     */
    private final FirebaseAuth mAuth;

    public AuthViewModel(Application application) {
        super(application);
        authState = new MutableLiveData<>();
        recoverState = new MutableLiveData<>();
        mAuth = FirebaseAuth.getInstance();
    }

    public MutableLiveData<NokState> getAuthState() {
        return authState;
    }

    public void initToken() {
        // setValue sets LOADING synchronously, so this must be called on the main thread. Later
        // results are delivered with postValue from the callbacks.
        authState.setValue(NokState.LOADING);
        String token = SharedRepository.getToken(getApplication());
        // A cached token skips the Firebase round trip and goes straight to findUser. Without one,
        // a fresh ID token is fetched and saved before the lookup.
        if (token == null) {
            FirebaseRepository.getInstance().getIdToken(new FBContract.AuthCallback() {
                @Override
                public void onSuccess(String idToken) {
                    SharedRepository.saveToken(getApplication(), idToken);
                    findUser(idToken);
                }

                @Override
                public void onError(NokResponseCode error) {
                    SharedRepository.removeToken(getApplication());
                    // Token-level failures (expired token, no user, not signed in, wrong password)
                    // post NOT_AUTH. A disabled account gets its own error template. Any other
                    // code is logged with method "appInit" and posts OTHER_ERROR.
                    switch (error) {
                        case EXPIRED_ID_TOKEN:
                        case USER_NOT_FOUND:
                        case USER_NOT_AUTH:
                        case ERROR_WRONG_PASSWORD:
                            authState.postValue(NokState.NOT_AUTH);
                            break;
                        case USER_DISABLED:
                            authState.postValue(NokState.error(ErrorMessageTemplate.USER_DISABLED));
                            break;
                        default:
                            NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                                put("errorText", error.name());
                                put("method", "appInit");
                            }});
                            authState.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                    }
                }
            });
        } else {
            findUser(token);
        }
    }

    private void findUser(String token) {
        nokRepository.findUser(token, new NokContract.UserCallBack() {
            @Override
            public void onSuccess(User entity) {
                CurrentUser.setCurrentUser(getApplication(), entity);
                authState.postValue(NokState.AUTH);
            }

            @Override
            public void onError(NokResponseCode error, String message) {
                SharedRepository.removeToken(getApplication());
                switch (error) {
                    case EXPIRED_ID_TOKEN:
                        // The token was just removed, so initToken takes its null branch and
                        // fetches a fresh ID token before repeating the lookup.
                        initToken();
                        break;
                    case USER_NOT_FOUND:
                        // The backend has no record for this token, so one is created with the
                        // same token. On success, createUser posts AUTH.
                        createUser(token);
                        break;
                    default:
                        NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                            put("errorText", error.name());
                            put("method", "findUser");
                        }});
                        authState.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                }
            }
        });
    }

    public void createUser(String token) {
        // Sets LOADING itself because it is public and can be called directly, not only from
        // findUser.
        authState.setValue(NokState.LOADING);
        nokRepository.createUser(token, new NokContract.UserCallBack() {
            @Override
            public void onSuccess(User entity) {
                // findUser dropped the stored token; the data fetch that follows AUTH reads it.
                SharedRepository.saveToken(getApplication(), token);
                CurrentUser.setCurrentUser(getApplication(), entity);
                authState.postValue(NokState.AUTH);
            }

            @Override
            public void onError(NokResponseCode error, String message) {
                SharedRepository.removeToken(getApplication());
                // USER_FOUND means the backend already holds this user and is reported with its
                // own template. Every other code is logged and becomes OTHER_ERROR.
                if (error == NokResponseCode.USER_FOUND) {
                    authState.postValue(NokState.error(ErrorMessageTemplate.USER_FOUND));
                } else {
                    NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                        put("errorText", error.name());
                        put("method", "createUser");
                    }});
                    authState.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                }
            }
        });
    }

    //base auth
    public void signInWithEmailPassword(String email, String password) {
        // Unlike signInWithGoogle, this sets LOADING before the Firebase call.
        authState.setValue(NokState.LOADING);
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
            // Success needs both a successful task and a non-null user. Otherwise the task's
            // exception is mapped to a NokResponseCode and passed to handleFbError.
            if (task.isSuccessful() && task.getResult().getUser() != null) {
                NokLogger.getInstance().send(getApplication(), "Email_SignIn_Success");
                authState.postValue(NokState.AUTH);
            } else {
                handleFbError(FBAuthException.getAuthException(task.getException()));
            }
        });
    }

    //google login
    public void signInWithGoogle(AuthCredential credential) {
        // No LOADING is set here, so observers see only the final AUTH or error.
        mAuth.signInWithCredential(credential).addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().getUser() != null) {
                NokLogger.getInstance().send(getApplication(), "Google_SignIn_Success");
                authState.postValue(NokState.AUTH);
            } else {
                handleFbError(FBAuthException.getAuthException(task.getException()));
            }
        });
    }

    //registration user
    public void createUserWithEmailAndPassword(String name, String email, String password) {
        // No LOADING is posted here. AUTH is posted only after the display name is saved on the
        // new account. A null user or a failed profile update posts an error.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // A successful task with no result or no user posts OTHER_ERROR and stops,
                        // since there is no account to attach the display name to.
                        if (task.getResult() == null || task.getResult().getUser() == null) {
                            authState.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
                            return;
                        }
                        UserProfileChangeRequest profileChangeRequest = new UserProfileChangeRequest.Builder()
                                .setDisplayName(name)
                                .build();
                        task.getResult().getUser().updateProfile(profileChangeRequest)
                                .addOnCompleteListener(task1 -> {
                                    if (task1.isSuccessful()) {
                                        authState.postValue(NokState.AUTH);
                                    } else {
                                        // Profile-update failures are mapped without the analytics
                                        // event that creation failures send.
                                        handleFbError(FBAuthException.getAuthException(task1.getException()));
                                    }
                                });
                    } else {
                        // Creation failures are logged with the mapped code's name and the method
                        // name first. The code is then mapped by handleFbError; for example,
                        // ERROR_EMAIL_ALREADY_IN_USE becomes the template of the same name.
                        NokResponseCode error = FBAuthException.getAuthException(task.getException());
                        NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                            put("errorText", error.name());
                            put("method", "createUserWithEmailAndPassword");
                        }});
                        handleFbError(error);
                    }
                });
    }

    /**
     * Sends errors to authState. Only sendPasswordResetEmail uses the two-argument form, to target
     * recoverState.
     */
    private void handleFbError(NokResponseCode error) {
        handleFbError(authState, error);
    }

    private void handleFbError(MutableLiveData<NokState> state, NokResponseCode error) {
        // Six codes map to the template of the same name, and any other code becomes OTHER_ERROR.
        // postValue is used because the callers run inside task completion callbacks.
        switch (error) {
            case USER_NOT_FOUND:
                state.postValue(NokState.error(ErrorMessageTemplate.USER_NOT_FOUND));
                break;
            case ERROR_WRONG_PASSWORD:
                state.postValue(NokState.error(ErrorMessageTemplate.ERROR_WRONG_PASSWORD));
                break;
            case USER_DISABLED:
                state.postValue(NokState.error(ErrorMessageTemplate.USER_DISABLED));
                break;
            case ERROR_INVALID_EMAIL:
                state.postValue(NokState.error(ErrorMessageTemplate.ERROR_INVALID_EMAIL));
                break;
            case ERROR_EMAIL_ALREADY_IN_USE:
                state.postValue(NokState.error(ErrorMessageTemplate.ERROR_EMAIL_ALREADY_IN_USE));
                break;
            case NETWORK_PROBLEMS:
                state.postValue(NokState.error(ErrorMessageTemplate.NETWORK_PROBLEMS));
                break;
            default:
                state.postValue(NokState.error(ErrorMessageTemplate.OTHER_ERROR));
        }
    }

    public LiveData<NokState> getRecoverState() {
        return recoverState;
    }

    /**
     * Success and failures both go to recoverState; failures are mapped by handleFbError.
     */
    public void sendPasswordResetEmail(String email) {
        // Sets LOADING on recoverState and leaves authState untouched, so a reset never triggers
        // authState observers.
        recoverState.setValue(NokState.LOADING);
        mAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // RECOVER only means the Firebase reset task completed successfully.
                        recoverState.postValue(NokState.RECOVER);
                    } else {
                        NokResponseCode error = FBAuthException.getAuthException(task.getException());
                        NokLogger.getInstance().send(getApplication(), "Error", new HashMap<String, String>() {{
                            put("errorText", error.name());
                            put("method", "sendPasswordResetEmail");
                        }});
                        handleFbError(recoverState, error);
                    }
                });
    }
}
