// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth): one account of the
// in-process FirebaseAuth stand-in. Its ID token is JWT-shaped with an unsigned third part.
package com.google.firebase.auth;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String uid;
    private final String email;
    final String password;
    private String displayName;
    private final String picture;

    FirebaseUser(String uid, String email, String password, String displayName, String picture) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.displayName = displayName;
        this.picture = picture;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        if (request.displayName != null) displayName = request.displayName;
        return Tasks.forResult(null);
    }

    /**
     * The token: base64url header, base64url JSON payload (user_id, email, name, picture) and a
     * signature part that is not a real signature.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            JSONObject payload = new JSONObject()
                    .put("user_id", uid)
                    .put("email", email)
                    .put("name", displayName)
                    .put("picture", picture);
            String token = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(payload.toString())
                    + "." + encode("unsigned");
            return Tasks.forResult(() -> token);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
