/*
 * Builds the sign-up screen. Each of the three text fields is checked on every edit, and the
 * sign-up button turns on only when name, e-mail and password all pass. Pressing the button shows
 * the progress indicator and passes the three values to AuthViewModel. The view model's authState
 * LiveData then drives the screen: LOADING shows the indicator, AUTH opens SplashActivity and
 * closes this screen, and FAILED shows the returned error texts under the e-mail and password
 * fields. Views are looked up once in onCreate and kept in fields that the listeners and the
 * observer read later.
 */
package com.miletor.finance.ui.sign.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.miletor.finance.R;
import com.miletor.finance.models.AuthError;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.sign.vm.AuthViewModel;
import com.miletor.finance.ui.splash.view.SplashActivity;

public class SignUpActivity extends AppCompatActivity {
    private AuthViewModel authViewModel;
    private MaterialButton signInButton;
    private MaterialButton signUpButton;
    private TextInputLayout signUpNameEditTextWrapper;
    private TextInputLayout signUpEmailEditTextWrapper;
    private TextInputLayout signUpPasswordEditTextWrapper;
    private TextInputEditText signUpNameEditText;
    private TextInputEditText signUpEmailEditText;
    private TextInputEditText signUpPasswordEditText;
    /**
     * Shown on click and on LOADING, and hidden again on AUTH and on FAILED.
     */
    public CircularProgressIndicator signUpLoadProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_main_activity);

        // The init calls depend on this order. initTextField and initSignUpButton must run before
        // onFocusChangeListener and validateEditTextFields, because those two read the field and
        // button references as soon as they are called.
        setupHyperlink();
        initAuthViewModel();
        initTextField();
        initProgressBar();
        initSignUpButton();
        initSignInButton();
        onFocusChangeListener();
        validateEditTextFields();
        // Sent on every onCreate, so it is sent again whenever the activity is recreated.
        NokLogger.getInstance().send(this, "Sign_Up_Screen_Show");
    }

    private void setupHyperlink() {
        TextView linkTextView = findViewById(R.id.sign_up_policy_button);
        // LinkMovementMethod makes link spans in the policy text respond to taps. Without it the
        // links are still drawn but tapping them does nothing.
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        linkTextView.setLinkTextColor(Color.BLUE);
    }

    private void initAuthViewModel() {
        // A ViewModelProvider scoped to this activity returns the same AuthViewModel across
        // configuration changes, so a sign-up still in progress reports to the recreated screen.
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        // The observer is bound to this activity's lifecycle. Any status other than the three
        // handled here leaves the screen unchanged.
        authViewModel.getAuthState().observe(this, vmState -> {
            switch (vmState.getStatus()) {
                case LOADING:
                    signUpLoadProgressBar.setVisibility(View.VISIBLE);
                    break;
                case AUTH:
                    goToMainActivity();
                    break;
                case FAILED:
                    authErrorHandler(vmState.getError());
                    break;
            }
        });
    }

    private void initSignInButton() {
        signInButton = findViewById(R.id.sign_up_sign_in_button);
        signInButton.setOnClickListener(view -> {
            NokLogger.getInstance().send(this, "Click_Sign_In_Button_In_Sign_Up");
            // Only closes this screen and starts nothing, so the user returns to whichever
            // activity opened it.
            finish();
        });
    }

    private void initSignUpButton() {
        signUpButton = findViewById(R.id.sign_up_button);
        // Stays disabled until a text watcher sees all three fields valid, so with no edits the
        // button never turns on.
        signUpButton.setEnabled(false);
        signUpButton.setOnClickListener(view -> {
            NokLogger.getInstance().send(this, "Click_Sign_Up_Button");
            // The indicator is shown here because createUserWithEmailAndPassword never posts
            // LOADING itself.
            signUpLoadProgressBar.setVisibility(View.VISIBLE);
            String name = signUpNameEditText.getText().toString();
            String email = signUpEmailEditText.getText().toString();
            String password = signUpPasswordEditText.getText().toString();
            // The values are read at click time, untrimmed. The result comes back only through the
            // authState observer.
            authViewModel.createUserWithEmailAndPassword(name, email, password);

        });
    }

    private void goToMainActivity() {
        // Hides the indicator before leaving. Calling finish after startActivity closes sign-up,
        // so Back from the splash screen does not come back here.
        signUpLoadProgressBar.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

    }


    private void initTextField() {
        signUpNameEditTextWrapper = findViewById(R.id.sign_up_name_text_field);
        signUpEmailEditTextWrapper = findViewById(R.id.sign_up_email_text_field);
        signUpPasswordEditTextWrapper = findViewById(R.id.sign_up_password_text_field);
        signUpNameEditText = findViewById(R.id.sign_up_name_edit_text);
        signUpEmailEditText = findViewById(R.id.sign_up_email_edit_text);
        signUpPasswordEditText = findViewById(R.id.sign_up_password_edit_text);
    }

    private void initProgressBar() {
        signUpLoadProgressBar = findViewById(R.id.sign_up_load_progress_bar);
    }

    private void onFocusChangeListener() {
        // Each of the three fields hides the soft keyboard when it loses focus. The view that lost
        // focus supplies the window token.
        signUpNameEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(view);
            }
        });

        signUpEmailEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(view);
            }
        });

        signUpPasswordEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(view);
            }
        });

    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flag 0 means no special hide conditions. The view only identifies which window to hide
        // the keyboard from.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void validateEditTextFields() {
        // Each watcher checks its own field first. If that field is invalid, it disables the
        // button and shows the field's error. If it is valid, it clears the error and enables the
        // button only when the other two validators also pass. So any field turning invalid
        // disables the button, but enabling it needs all three to pass at that moment.
        signUpNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!validateName()) {
                    signUpButton.setEnabled(false);
                    signUpNameEditTextWrapper.setError("Введите Имя");
                } else {
                    signUpNameEditTextWrapper.setError(null);
                    if (validateEmail() && validatePassword()) {
                        signUpButton.setEnabled(true);
                    }
                }
            }
        });

        signUpEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Matches the Editable directly against the e-mail pattern, which is the same test
                // validateEmail applies. An empty field fails the match.
                if (!Patterns.EMAIL_ADDRESS.matcher(editable).matches()) {
                    signUpButton.setEnabled(false);
                    signUpEmailEditTextWrapper.setError("Введите e-mail");
                } else {
                    signUpEmailEditTextWrapper.setError(null);
                    if (validateName() && validatePassword()) {
                        signUpButton.setEnabled(true);
                    }
                }
            }
        });

        signUpPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!validatePassword()) {
                    signUpButton.setEnabled(false);
                    signUpPasswordEditTextWrapper.setError("Пароль должен быть не менее 8 символов");
                } else {
                    signUpPasswordEditTextWrapper.setError(null);
                    if (validateEmail() && validateName()) {
                        signUpButton.setEnabled(true);
                    }
                }
            }
        });
    }

    private boolean validateName() {
        String name = signUpNameEditText.getText().toString();
        // Requires more than three characters: "Ann" (3) fails and "Anna" (4) passes. Spaces
        // count, so four spaces also pass.
        return !TextUtils.isEmpty(name) && name.length() > 3;
    }

    private boolean validateEmail() {
        String email = signUpEmailEditText.getText().toString();
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validatePassword() {
        String password = signUpPasswordEditText.getText().toString();
        // Requires at least eight characters: a 7-character password fails and an 8-character one
        // passes. Characters are not checked for kind.
        return !TextUtils.isEmpty(password) && (password.length() > 7);
    }

    public void authErrorHandler(AuthError error) {
        // Both field errors are overwritten on each failure with whatever the AuthError carries.
        // The indicator is hidden so the user can try again.
        signUpEmailEditTextWrapper.setError(error.getEmailErrorText());
        signUpPasswordEditTextWrapper.setError(error.getPasswordErrorText());
        signUpLoadProgressBar.setVisibility(View.INVISIBLE);
    }


}
