/*
 * Robolectric tests that drive the sign screens through their own views: they type into the
 * EditTexts and click the buttons. Then they read the TextInputLayout errors, the latest toast,
 * the next started activity and FirebaseAuth's current user. Each test starts signed out and
 * without the statics kept from the test before. click idles the main looper, so auth results are
 * delivered before the assertions read them. No backend is started here, since these screens only
 * talk to Firebase Auth.
 */
package com.miletor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.miletor.finance.ui.sign.view.RecoverPasswordActivity;
import com.miletor.finance.ui.sign.view.SignInActivity;
import com.miletor.finance.ui.sign.view.SignUpActivity;
import com.miletor.finance.ui.splash.view.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * E-mail sign-in, Google sign-in, sign-up and password recovery.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /**
     * Runs before every test, so that a user signed in by one test, or an auth listener of its
     * activities, cannot change the next test.
     */
    @Before
    public void reset() throws Exception {
        TestSupport.reset();
    }

    /**
     * The tests check the button state right after typing, without idling, so the screens update
     * it on each text change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the error text set on the field's TextInputLayout, or null when it shows none.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    /**
     * performClick only starts the work; idling runs what the auth callbacks posted back to the
     * main looper before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void emailSignInShowsErrorsThenOpensSplash() throws Exception {
        // Creating the account and then signing out leaves an existing e-mail with no one signed
        // in, which is the state the sign-in screen needs.
        TestSupport.signedUp("reader@test.ru", "password1");
        TestSupport.signedOut();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // With both fields empty the button stays disabled.
        assertFalse(activity.findViewById(R.id.sign_in_button).isEnabled());

        type(activity, R.id.sign_in_email_edit_text, "reader@test.ru");
        type(activity, R.id.sign_in_password_edit_text, "wrong");
        assertTrue(activity.findViewById(R.id.sign_in_button).isEnabled());
        click(activity, R.id.sign_in_button);
        // The wrong-password text of ErrorMessageTemplate belongs to the password field only, so
        // it is read from there and not from the e-mail field.
        assertEquals("Неверный пароль", error(activity, R.id.sign_in_password_text_field));

        // Only the e-mail changes; the password stays "wrong", and the unknown e-mail is reported
        // on the e-mail field.
        type(activity, R.id.sign_in_email_edit_text, "nobody@test.ru");
        click(activity, R.id.sign_in_button);
        assertEquals("Пользователь с таким e-mail не найден", error(activity, R.id.sign_in_email_text_field));

        type(activity, R.id.sign_in_email_edit_text, "reader@test.ru");
        type(activity, R.id.sign_in_password_edit_text, "password1");
        click(activity, R.id.sign_in_button);
        // nextScreen waits up to ten seconds for the screen that is started next.
        assertEquals(SplashActivity.class.getName(), TestSupport.nextScreen(activity));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void googleAccountSignsInAndCancelShowsToast() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        click(activity, R.id.google_sign_in_button);
        // Taking the picker intent and clearing the started list keeps the later nextScreen from
        // returning the picker instead of the screen opened after sign-in.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        // A cancelled result carries only a Status under "googleSignInStatus"; the screen answers
        // with a toast and signs no one in.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        TestSupport.idle();
        assertEquals("Операция отменена", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        click(activity, R.id.google_sign_in_button);
        picker = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        String payload = "{\"email\":\"google@test.ru\",\"name\":\"Google User\"}";
        // The ID token is three dot-joined parts; the middle one is the JSON payload with the
        // e-mail and name, encoded as URL-safe base64 without padding or line breaks.
        String idToken = "e30." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, "google@test.ru",
                "Google User", null, null, null, Long.MAX_VALUE / 1000, "1", Collections.emptySet());
        // A success result carries the account and a success Status; nextScreen idles the looper
        // itself, so no idle is needed here.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertEquals(SplashActivity.class.getName(), TestSupport.nextScreen(activity));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signUpFieldRulesThenCreatesAccountAndRefusesTakenEmail() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.sign_up_name_edit_text, "Ivan");
        type(activity, R.id.sign_up_email_edit_text, "new@test.ru");
        // A 7-character password keeps the button disabled and an 8-character one enables it;
        // "Iva" (3 characters) disables it while "Ivan" does not; "new@test", with nothing after a
        // dot, disables it.
        type(activity, R.id.sign_up_password_edit_text, "1234567");
        assertFalse(activity.findViewById(R.id.sign_up_button).isEnabled());
        type(activity, R.id.sign_up_password_edit_text, "12345678");
        assertTrue(activity.findViewById(R.id.sign_up_button).isEnabled());
        type(activity, R.id.sign_up_name_edit_text, "Iva");
        assertFalse(activity.findViewById(R.id.sign_up_button).isEnabled());
        type(activity, R.id.sign_up_name_edit_text, "Ivan");
        type(activity, R.id.sign_up_email_edit_text, "new@test");
        assertFalse(activity.findViewById(R.id.sign_up_button).isEnabled());
        type(activity, R.id.sign_up_email_edit_text, "new@test.ru");

        click(activity, R.id.sign_up_button);
        assertEquals(SplashActivity.class.getName(), TestSupport.nextScreen(activity));

        // Signing out first lets the second screen start with no user; the same e-mail is then
        // refused on the e-mail field.
        TestSupport.signedOut();
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(again, R.id.sign_up_name_edit_text, "Ivan");
        type(again, R.id.sign_up_email_edit_text, "new@test.ru");
        type(again, R.id.sign_up_password_edit_text, "12345678");
        click(again, R.id.sign_up_button);
        assertEquals("Этот e-mail уже используется", error(again, R.id.sign_up_email_text_field));
    }

    @Test
    public void recoverySendsResetOrShowsUnknownEmail() throws Exception {
        TestSupport.signedUp("forgot@test.ru", "password1");
        TestSupport.signedOut();
        RecoverPasswordActivity activity = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        // "forgot@" has no domain, so the button stays disabled.
        type(activity, R.id.recover_email_edit_text, "forgot@");
        assertFalse(activity.findViewById(R.id.recover_button).isEnabled());

        type(activity, R.id.recover_email_edit_text, "forgot@test.ru");
        // An existing e-mail gets a toast; an unknown one gets the not-found text on the e-mail
        // field and no toast is checked.
        click(activity, R.id.recover_button);
        assertEquals("Информация о восстановлении пароля отправлена на Email", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.recover_email_edit_text, "unknown@test.ru");
        click(activity, R.id.recover_button);
        assertEquals("Пользователь с таким e-mail не найден", error(activity, R.id.recover_email_text_field));
    }
}
