// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth), which no registry serves.
// Accounts live in this process only; results come as completed play-services Tasks.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();

    /** Accounts by lower-case e-mail, or by the token for a Google token that is not JWT-shaped. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) return fail("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        FirebaseUser user = accounts.get(email.toLowerCase());
        if (user == null) return fail("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
        if (!password.equals(user.password)) return fail("ERROR_WRONG_PASSWORD", "The password is invalid.");
        return signIn(user);
    }

    /**
     * No password rule is checked here; the real createUserWithEmailAndPassword rejects a password
     * shorter than six characters with ERROR_WEAK_PASSWORD.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) return fail("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        if (accounts.containsKey(email.toLowerCase())) {
            return fail("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        }
        FirebaseUser user = new FirebaseUser(newUid(), email, password, null, null);
        accounts.put(email.toLowerCase(), user);
        return signIn(user);
    }

    /**
     * The Google ID token names the account: e-mail, name and picture come from its payload when it
     * is JWT-shaped (base64url JSON between two dots); any other token string is itself the account
     * key. An unknown account is created.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The token's signature and issuer are not checked here, while the real Firebase Auth
        // sends the credential to its server for verification.
        String token = credential.idToken;
        if (token == null || token.isEmpty()) return fail("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed.");
        String email = null, name = null, picture = null;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JSONObject payload = new JSONObject(new String(
                        Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                        StandardCharsets.UTF_8));
                email = payload.optString("email", null);
                name = payload.optString("name", null);
                picture = payload.optString("picture", null);
            } catch (IllegalArgumentException | JSONException e) {
                // Not JWT-shaped after all: the token itself stays the account key.
            }
        }
        String key = email != null ? email.toLowerCase() : token;
        FirebaseUser user = accounts.get(key);
        if (user == null) {
            user = new FirebaseUser(newUid(), email, null, name, picture);
            accounts.put(key, user);
        }
        return signIn(user);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!isEmail(email)) return fail("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        if (!accounts.containsKey(email.toLowerCase())) {
            return fail("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
        }
        // No e-mail is sent; the task simply succeeds for any known address.
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
        for (AuthStateListener listener : listeners) notifyLater(listener);
    }

    /** Like the real one, the new listener hears the current state once, on the main looper. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) notifyLater(listener);
        return Tasks.forResult(() -> user);
    }

    private void notifyLater(AuthStateListener listener) {
        mainHandler.post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    /**
     * Failures here are plain FirebaseAuthException, while the real library throws subclasses such
     * as FirebaseAuthInvalidCredentialsException or FirebaseAuthInvalidUserException, so
     * instanceof checks on those never match.
     */
    private static <T> Task<T> fail(String errorCode, String message) {
        return Tasks.forException(new FirebaseAuthException(errorCode, message));
    }

    private static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
