/*
 * Signs a user in either with email and password or with a Google account, then moves on to
 * SplashActivity. Both routes end in AuthViewModel. The email route passes the typed text. The
 * Google route launches the Google account picker, takes the ID token of the returned account and
 * wraps it as a Firebase credential. One observer of the auth state shows the progress indicator,
 * then either navigates on success or spreads errors over toasts and field errors. Text watchers
 * let the sign-in button turn on only while both fields pass their checks, and two back presses
 * within two seconds call finishAffinity.
 */
package com.miletor.finance.ui.sign.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;
import com.miletor.finance.R;
import com.miletor.finance.models.AuthError;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.sign.vm.AuthViewModel;
import com.miletor.finance.ui.splash.view.SplashActivity;

import java.util.HashMap;

public class SignInActivity extends AppCompatActivity {

    private TextInputLayout signInEmailEditTextWrapper, signInPasswordEditTextWrapper;
    private TextInputEditText emailEditText, passwordEditText;
    private MaterialButton signInButton, googleSignInButton, signInSignUpButton;
    private TextView signInPasswordRecover;
    public CircularProgressIndicator signInLoadProgressBar;
    private GoogleSignInClient googleSignInClient;
    private AuthViewModel authViewModel;

    /**
     * Time of the last back press in milliseconds. It is static, so every instance in the process
     * shares it. It starts at 0, so the first press only shows the hint.
     */
    private static long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_main_activity);

        // The observer is registered before the views are looked up. LiveData delivers only once
        // the activity is started, and by then onCreate has assigned signInLoadProgressBar and the
        // fields its handlers touch.
        initAuthViewModel();
        initTextField();
        initEmailPassSignButton();
        initGoogleSignInButton();
        initProgressBar();
        initSignUpButton();
        initRecoverButton();
        initGoogleSignInClient();
        onFocusChangeListener();
        validateEditTextFields();

        NokLogger.getInstance().send(this, "Sign_In_Screen_Show");
    }

    private void initAuthViewModel() {
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        // LOADING shows the indicator. AUTH leaves for SplashActivity and FAILED goes to
        // authErrorHandler, and both of those hide the indicator again.
        authViewModel.getAuthState().observe(this, authState -> {
            switch (authState.getStatus()) {
                case LOADING:
                    signInLoadProgressBar.setVisibility(View.VISIBLE);
                    break;
                case AUTH:
                    goToMainActivity();
                    break;
                case FAILED:
                    authErrorHandler(authState.getError());
                    break;
            }
        });
    }

    private void initSignUpButton() {
        signInSignUpButton = findViewById(R.id.sign_up_sign_in_button);
        signInSignUpButton.setOnClickListener(
                view -> {
                    NokLogger.getInstance().send(this, "Click_Sign_Up_Button_In_Sign_In");
                    Intent signUp = new Intent(this, SignUpActivity.class);
                    startActivity(signUp);
                });
    }

    private void initRecoverButton() {

        signInPasswordRecover = findViewById(R.id.sign_in_password_recover);
        signInPasswordRecover.setOnClickListener(
                view -> {
                    NokLogger.getInstance().send(this, "Click_Recover_Button_In_Sign_In");
                    Intent recoverPass = new Intent(this, RecoverPasswordActivity.class);
                    startActivity(recoverPass);
                }
        );
    }

    private void initProgressBar() {
        signInLoadProgressBar = findViewById(R.id.sign_in_load_progress_bar);
    }

    private void initTextField() {
        signInEmailEditTextWrapper = findViewById(R.id.sign_in_email_text_field);
        signInPasswordEditTextWrapper = findViewById(R.id.sign_in_password_text_field);

        emailEditText = findViewById(R.id.sign_in_email_edit_text);
        passwordEditText = findViewById(R.id.sign_in_password_edit_text);
    }

    private void initEmailPassSignButton() {
        signInButton = findViewById(R.id.sign_in_button);
        // Disabled from the start; only the text watchers in validateEditTextFields turn it on,
        // once both fields pass.
        signInButton.setEnabled(false);
        signInButton.setOnClickListener(view -> emailPassSignIn());
    }

    private void emailPassSignIn() {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        authViewModel.signInWithEmailPassword(email, password);
    }

    private void initGoogleSignInButton() {
        googleSignInButton = findViewById(R.id.google_sign_in_button);
        googleSignInButton.setOnClickListener(view -> {
            NokLogger.getInstance().send(this, "Click_Google_Button_In_Sign_In");
            googleSignIn();
        });
    }

    private void initGoogleSignInClient() {
        // Asking for the ID token with the web client id is what lets getIdToken in
        // getGoogleAuthCredential return a token. requestEmail adds the account's email to the
        // result.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Signing out a client built with the same options clears a previously signed-in Google
        // account, so the launched picker offers a choice again rather than reusing the last
        // account.
        GoogleSignIn.getClient(this, gso).signOut();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void googleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityIntent.launch(signInIntent);
    }

    private void getGoogleAuthCredential(GoogleSignInAccount googleSignInAccount) {
        String googleTokenId = googleSignInAccount.getIdToken();
        // The credential is built from the ID token alone, with a null access token, and is then
        // handed to the view model.
        AuthCredential googleAuthCredential = GoogleAuthProvider.getCredential(googleTokenId, null);
        signInWithGoogleAuthCredential(googleAuthCredential);
    }

    private void signInWithGoogleAuthCredential(AuthCredential googleAuthCredential) {
        authViewModel.signInWithGoogle(googleAuthCredential);
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed and before it is started, which registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> startActivityIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // getResult(ApiException.class) throws ApiException when the Google task failed,
                // including when the user backs out of the picker, and that sends control to the
                // catch below.
                Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                try {
                    GoogleSignInAccount signInAccount = signInAccountTask.getResult(ApiException.class);
                    // Only a non-null account goes on to the credential exchange.
                    if (signInAccount != null)
                        getGoogleAuthCredential(signInAccount);
                } catch (ApiException e) {
                    // The status code is logged before a message is picked. A cancelled and a
                    // failed sign-in each get their own text, and any other code gets a generic
                    // retry message.
                    int errNum = e.getStatusCode();
                    NokLogger.getInstance().send(getApplication(),
                            "Error",
                            new HashMap<String, String>() {{
                                // The status code is sent as decimal text, together with the name
                                // of the callback that caught it.
                                put("errorText", String.valueOf(errNum));
                                put("method", "onActivityResult");
                            }});
                    if (errNum == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                        toastMessage("Операция отменена");
                    } else if (errNum == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                        toastMessage("Ошибка при совершении операции");
                    } else {
                        toastMessage("Произошла ошибка, попробуйте повторить позже");
                    }
                }
            }
    );


    private void goToMainActivity() {
        signInLoadProgressBar.setVisibility(View.INVISIBLE);
        // Starts SplashActivity and finishes this activity, so Back from the next screen does not
        // return to the sign-in form.
        Intent mainActivity = new Intent(this, SplashActivity.class);
        startActivity(mainActivity);
        finish();
    }

    private void toastMessage(String message) {
        Toast.makeText(SignInActivity.this, message, Toast.LENGTH_LONG).show();
    }

    private void validateEditTextFields() {
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text failing the email pattern always disables the button and shows the prompt
                // under the email field.
                if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    signInButton.setEnabled(false);
                    signInEmailEditTextWrapper.setError("Введите e-mail");
                } else {
                    signInEmailEditTextWrapper.setError(null);
                    if (validatePassword()) {
                        signInButton.setEnabled(true);
                    }
                }
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // This mirrors the email watcher: an empty password disables the button, and a
                // non-empty one turns it on only when validateEmail also passes.
                if (!validatePassword()) {
                    signInButton.setEnabled(false);
                    signInPasswordEditTextWrapper.setError("Введите пароль");
                } else {
                    signInPasswordEditTextWrapper.setError(null);
                    if (validateEmail()) {
                        signInButton.setEnabled(true);
                    }
                }
            }
        });
    }

    private boolean validateEmail() {
        String email = emailEditText.getText().toString();
        // The empty check runs first, and the pattern then rejects texts such as "a@" or "plain
        // text".
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validatePassword() {

        CharSequence password = passwordEditText.getText().toString();
        // Only emptiness is checked here, so any non-empty password passes, even a single
        // character.
        return !TextUtils.isEmpty(password) && password.length() > 0;

    }

    /**
     * Both fields hide the soft keyboard when they lose focus.
     */
    private void onFocusChangeListener() {
        emailEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        });
        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        });
    }

    /**
     * A general message takes priority and goes through showToast, which also hides the indicator.
     * Otherwise the email and password texts are set on their fields, where a null text clears
     * that field's error. So an error reported on one field also clears an old error on the other.
     */
    public void authErrorHandler(AuthError error) {
        if (error.getOtherErrorText() != null) {
            showToast(error.getOtherErrorText());
        } else {
            signInEmailEditTextWrapper.setError(error.getEmailErrorText());
            signInPasswordEditTextWrapper.setError(error.getPasswordErrorText());
        }
        signInLoadProgressBar.setVisibility(View.INVISIBLE);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showToast(String message) {
        // Hides the progress indicator as well, so every toast shown through this method ends a
        // loading state.
        signInLoadProgressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // With a press stored at 10000 ms, a press at 11500 ms gives 12000 > 11500 and calls
        // finishAffinity. A press at 12500 ms only shows the hint again. Each press updates the
        // stored time, whatever the branch.
        if (back_pressed + 2000 > System.currentTimeMillis()) finishAffinity();
        else
            Toast.makeText(getBaseContext(), "Нажмите еще раз для выхода", Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }

}
