/*
 * Hosts the bottom-navigation screens and opens sign-in whenever Firebase reports no signed-in
 * user. onCreate wires the navigation host to the bottom bar, optionally switches to the exam tab
 * from an intent extra, and asks the metrics SDK for its device id, storing it for NokLogger. The
 * auth listener is registered in onStart and removed in onStop, so sign-out is only noticed while
 * the activity is visible. Back presses are timed so that a second press within two seconds closes
 * the app's task.
 */
package com.miletor.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.miletor.finance.R;
import com.miletor.finance.repository.shareddatasource.SharedRepository;
import com.miletor.finance.ui.sign.view.SignInActivity;
import com.yandex.metrica.AppMetricaDeviceIDListener;
import com.yandex.metrica.YandexMetrica;

public class MainActivity extends AppCompatActivity implements FirebaseAuth.AuthStateListener {
    private BottomNavigationView mainBottomNavigation;
    private GoogleSignInClient googleSignInClient;

    private final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initGoogleSignInClient();
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_nav_host_fragment);
        // This must follow setContentView, since the host fragment is created from the inflated
        // layout.
        NavController navController = navHostFragment.getNavController();
        mainBottomNavigation = findViewById(R.id.main_bottom_navigation);
        NavigationUI.setupWithNavController(mainBottomNavigation, navController);
        // Callers may pass "exam_menu" under this extra to open directly on that tab; any other
        // value, or no extra, keeps the graph's start destination.
        String jumpStr = getIntent().getStringExtra("bottom_navigation");
        if(jumpStr != null) {
            if (jumpStr.equals("exam_menu")) {
                mainBottomNavigation.setSelectedItemId(R.id.exam_menu);
            }
        }
        // The id arrives asynchronously; until onLoaded runs with a non-null id,
        // getAppMetricDeviceId returns an empty string.
        YandexMetrica.requestAppMetricaDeviceID(new AppMetricaDeviceIDListener() {
            @Override
            public void onLoaded(@Nullable String deviceId) {
                if(deviceId != null) {
                    SharedRepository.saveAppMetricDeviceId(getApplicationContext(), deviceId);
                }
            }

            @Override
            public void onError(@NonNull Reason reason) {
            }
        });
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if(user == null) goToAuthInActivity();
    }

    private void goToAuthInActivity() {
        Intent authInActivityIntent = new Intent(this, SignInActivity.class);
        startActivity(authInActivityIntent);
    }

    private void initGoogleSignInClient() {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN
        ).build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Firebase calls the listener right after registration with the current state, so a
        // signed-out user is sent to SignInActivity on every start.
        firebaseAuth.addAuthStateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        firebaseAuth.removeAuthStateListener(this);
    }

    /**
     * Static, so the last press time outlives a recreated activity; it starts at 0.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {
        // E.g. first press at 10000 ms: 0 + 2000 > 10000 fails, a toast shows and 10000 is stored;
        // a press at 11500 gives 12000 > 11500, so finishAffinity closes this task's activities.
        if (back_pressed + 2000 > System.currentTimeMillis()) finishAffinity();
        else Toast.makeText(getBaseContext(), "Нажмите еще раз для выхода", Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }
}
