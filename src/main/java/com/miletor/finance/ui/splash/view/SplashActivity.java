/*
 * Runs the start-up sequence: it checks authorization first, then loads data, and opens the next
 * screen based on the results. onCreate binds the progress views, then subscribes to
 * AuthViewModel's auth state and MainViewModel's data state. After that it calls initToken on
 * AuthViewModel. When the auth state becomes AUTH, the activity calls MainViewModel.fetchData,
 * which chains the two view models. DATA_UPDATED_SUCCESS opens MainActivity and finishes the
 * splash screen. NOT_AUTH from either view model opens SignInActivity, and FAILED with error text
 * shows a toast.
 */
package com.miletor.finance.ui.splash.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.miletor.finance.R;
import com.miletor.finance.models.NokState;
import com.miletor.finance.models.Status;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.MainActivity;
import com.miletor.finance.ui.MainViewModel;
import com.miletor.finance.ui.sign.view.SignInActivity;
import com.miletor.finance.ui.sign.vm.AuthViewModel;

public class SplashActivity extends AppCompatActivity {

    private AuthViewModel authViewModel;
    /**
     * Used inside the auth observer but assigned later, in initData. This works because LiveData
     * delivers to an observer only once the activity is at least started, and by then onCreate has
     * finished.
     */
    private MainViewModel mainViewModel;
    private TextView splashScreenProgressText;
    private CircularProgressIndicator progressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);

        // Views are looked up before any observer is registered, so the show and hide helpers
        // never touch null fields.
        initProgressIndicator();
        initAuth();
        initData();

        // The event is sent on every onCreate, including when the activity is re-created after a
        // configuration change.
        NokLogger.getInstance().send(this, "Splash_Screen_Show");
    }

    private void initData() {
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mainViewModel.getState().observe(this, state -> {

            // Statuses not listed here are ignored, so the screen keeps whatever it last showed.
            switch (state.getStatus()) {
                case DATA_CHECKED:
                case DATA_LOADING:
                    showProgressIndicator(state);
                    break;

                case DATA_UPDATED_SUCCESS:
                    goToMainActivity();
                    break;

                case NOT_AUTH:
                    goToAuthInActivity();
                    break;

                case FAILED:
                    // A FAILED state without other error text does nothing, so the progress
                    // indicator stays visible.
                    if (state.getError().getOtherErrorText() != null)
                        toastMessage(state.getError().getOtherErrorText());
                    break;
            }

        });
    }


    private void initProgressIndicator() {
        progressIndicator = findViewById(R.id.splash_screen_progress_indicator);
        splashScreenProgressText = findViewById(R.id.splash_screen_progress_text);
    }

    private void initAuth() {
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        authViewModel.getAuthState().observe(this, state -> {

            switch (state.getStatus()) {
                case AUTH:
                    // A successful auth is the only trigger for the data fetch whose results
                    // initData observes.
                    mainViewModel.fetchData();
                    break;

                case LOADING:
                    showProgressIndicator(state);
                    break;

                case NOT_AUTH:
                    goToAuthInActivity();
                    break;

                case FAILED:
                    if (state.getError().getOtherErrorText() != null)
                        toastMessage(state.getError().getOtherErrorText());
                    break;
            }

        });

        // Пытаемся получить токен авторизации
        authViewModel.initToken();
    }


    // UI
    private void showProgressIndicator(NokState state) {
        progressIndicator.setVisibility(View.VISIBLE);
        splashScreenProgressText.setVisibility(View.VISIBLE);
        // The status picks the label. A status with no matching branch makes both views visible
        // but keeps the previous text.
        if (state.getStatus() == Status.LOADING) {
            splashScreenProgressText.setText("Авторизация");
        } else if (state.getStatus() == Status.DATA_CHECKED) {
            splashScreenProgressText.setText("Проверка актуальности вопросов");
        } else if (state.getStatus() == Status.DATA_LOADING) {
            splashScreenProgressText.setText("Загрузка новых вопросов");
        } else if (state.getStatus() == Status.DATA_UPDATED) {
            splashScreenProgressText.setText("Обновление вопросов");
        }
    }

    private void hideProgressIndicator() {
        progressIndicator.setVisibility(View.INVISIBLE);
        splashScreenProgressText.setVisibility(View.INVISIBLE);
    }

    private void toastMessage(String message) {
        // Hides the progress views so they don't stay on screen behind the error message.
        hideProgressIndicator();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void goToAuthInActivity() {
        hideProgressIndicator();
        Intent i = new Intent(this, SignInActivity.class);
        // The splash screen is not finished here, so it stays on the back stack under the sign-in
        // screen.
        startActivity(i);
    }

    private void goToMainActivity() {
        hideProgressIndicator();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing removes the splash screen, so pressing back from MainActivity does not return
        // to it.
        finish();
    }

}
