/*
 * Lets a user ask for a password reset email. Each edit to the email field is checked against the
 * platform email pattern, which enables or disables the button and sets or clears the field error.
 * A click sends the typed text to AuthViewModel, whose recover state then drives the progress
 * indicator, a success toast or the error display. Screen shows and clicks are sent to NokLogger,
 * and a second button opens the sign-in screen.
 */
package com.miletor.finance.ui.sign.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class RecoverPasswordActivity extends AppCompatActivity {

    private TextInputLayout recoverEmailTextField;
    private TextInputEditText recoverEmailEditText;
    private MaterialButton recoverButton, recoverSignInButton;
    private CircularProgressIndicator recoverLoadProgressBar;
    private AuthViewModel authViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_main_activity);

        // The observer is attached before the views below are looked up. This works because
        // LiveData delivers only once the activity is started, and by then onCreate has assigned
        // recoverLoadProgressBar and the email field.
        initAuthViewModel();

        recoverEmailTextField = findViewById(R.id.recover_email_text_field);
        recoverEmailEditText = findViewById(R.id.recover_email_edit_text);

        recoverButton = findViewById(R.id.recover_button);
        recoverLoadProgressBar = findViewById(R.id.recover_load_progress_bar);
        recoverSignInButton = findViewById(R.id.recover_sign_in_button);

        onFocusChangeListener();
        validateEditTextFields();

        recoverButton.setOnClickListener(view -> {
            NokLogger.getInstance().send(this, "Click_Recover_Button");
            String email = recoverEmailEditText.getText().toString();
            authViewModel.sendPasswordResetEmail(email);
        });
        recoverSignInButton.setOnClickListener(view -> openSignInView());

        NokLogger.getInstance().send(this, "Recover_Screen_Show");
    }

    private void initAuthViewModel() {
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        authViewModel.getRecoverState().observe(this, recoverState -> {
            // The indicator is shown on LOADING and hidden again on both RECOVER and FAILED, so a
            // request that reaches either final state clears it.
            switch (recoverState.getStatus()) {
                case LOADING:
                    recoverLoadProgressBar.setVisibility(View.VISIBLE);
                    break;
                case RECOVER:
                    showToast("Информация о восстановлении пароля отправлена на Email");
                    recoverLoadProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case FAILED:
                    authErrorHandler(recoverState.getError());
                    break;
            }
        });
    }

    /**
     * A general message, when present, takes priority and is shown as a toast. Otherwise the
     * email-specific text is put on the field, where a null text clears any error shown. The
     * progress indicator is hidden in both cases.
     */
    public void authErrorHandler(AuthError error) {
        if (error.getOtherErrorText() != null) {
            showToast(error.getOtherErrorText());
        } else {
            recoverEmailTextField.setError(error.getEmailErrorText());
        }
        recoverLoadProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the soft keyboard whenever the email field loses focus.
     */
    void onFocusChangeListener() {
        recoverEmailEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        });
    }

    void validateEditTextFields() {
        recoverEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    recoverButton.setEnabled(false);
                    recoverEmailTextField.setError("Введите e-mail");
                } else {
                    recoverEmailTextField.setError(null);
                    recoverButton.setEnabled(true);
                }
            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This activity is not finished here, only the sign-in screen is started on top of it.
     */
    public void openSignInView() {
        NokLogger.getInstance().send(this, "Click_Sign_In_Button_In_Recover");
        Intent signIntent = new Intent(RecoverPasswordActivity.this, SignInActivity.class);
        startActivity(signIntent);
    }

    public void hideKeyboard(View view) {
        // The window token of the view that lost focus tells the input method which window's
        // keyboard to hide, and flag 0 asks for no special hide behaviour.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
