/*
 * Robolectric tests of the profile tab of MainActivity. They cover the user's name and avatar, the
 * sales description and payment flow for unpaid users, and the settings screen of paid users.
 * profileTab opens the tab, and shown walks from the NavHostFragment to the fragment inside the
 * profile screen's own container. signedInAs starts the backend with TestSupport, signs up with a
 * display name and runs SplashActivity to its next screen so that data is synced first. The
 * settings test finds preference rows by key and confirms dialogs by title, then checks the
 * started intents, toasts, repository contents and shared preferences.
 */
package com.miletor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.miletor.finance.database.models.Favorite;
import com.miletor.finance.database.models.Statistic;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.repository.localrepository.LocalRepository;
import com.miletor.finance.repository.shareddatasource.SharedRepository;
import com.miletor.finance.ui.MainActivity;
import com.miletor.finance.ui.others.view.OthersActivity;
import com.miletor.finance.ui.payment.view.PaymentWebViewActivity;
import com.miletor.finance.ui.profile.view.PaymentDescription;
import com.miletor.finance.ui.profile.view.ProfileSettings;
import com.miletor.finance.ui.splash.view.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Profile and payment and the settings of paid users.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The application context reads CurrentUser, string resources and the default shared
     * preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
    }

    /** MainActivity with the profile tab tapped on the bottom navigation. */
    private static ActivityController<MainActivity> profileTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // idle lets the navigation to the profile destination finish before its fragments are
        // looked up.
        controller.get().findViewById(R.id.profile_menu).performClick();
        TestSupport.idle();
        return controller;
    }

    /** The child that the profile screen shows in its own container. */
    private static Fragment shown(MainActivity main, int containerId) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_nav_host_fragment);
        // The host's primary navigation fragment is the profile destination, and its own child
        // manager holds the fragment in the given container.
        return host.getChildFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().findFragmentById(containerId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A user signed up with a display name, whose start synced the backend's data. */
    private static void signedInAs(String email, String name) throws Exception {
        TestSupport.startBackend();
        TestSupport.signedUp(email, "password1");
        // The display name is set before the splash runs, so the profile screen later shows it.
        FirebaseAuth.getInstance().getCurrentUser()
                .updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        TestSupport.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void unpaidProfileShowsSalesPointsAndOpensBackendPaymentPage() throws Exception {
        signedInAs("pay@test.ru", "Анна");
        MainActivity main = profileTab().get();
        assertEquals("Анна", text(main.getWindow().getDecorView(), R.id.user_name));
        PaymentDescription description = (PaymentDescription) shown(main, R.id.profile_fragment_include);
        RecyclerView points = description.requireView().findViewById(R.id.sales_point_recycler_view);
        // The unpaid description lists 4 sales points, and the point at index 1 is "Режим
        // экзамена".
        assertEquals(4, points.getAdapter().getItemCount());
        assertEquals("Режим экзамена", text(TestSupport.row(points, 1), R.id.sales_point_title));

        MaterialButton pay = main.findViewById(R.id.profile_button_payment);
        // The button's text changes to the price only once it is loaded, so the test polls until
        // it does before clicking.
        TestSupport.await(() -> pay.getText().toString().equals("Полная версия — 990 ₽") ? true : null);
        pay.performClick();
        // The click starts the payment page asynchronously, so the test polls until an activity
        // was started.
        Intent page = TestSupport.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(PaymentWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("payment_url");
        // Any localhost port is accepted; the email is URL-encoded, so "@" appears as "%40".
        assertTrue(url, url.matches("http://localhost:\\d+/pay\\?product_id=nok_full&email=pay%40test.ru"));
        PaymentWebViewActivity web = Robolectric.buildActivity(PaymentWebViewActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the payment page does not by itself make the user paid.
        assertFalse(CurrentUser.getCurrentUser(app).isPaid());
    }

    @Test
    public void userWithoutNameIsStudentWithBundledAvatar() throws Exception {
        // Neither signedInAs nor any display-name update is used here, so no name is set for this
        // user.
        TestSupport.signedInWithData("noname@test.ru");
        MainActivity main = profileTab().get();
        // With no display name the profile falls back to "Student" and to the avatar bundled in
        // the app's drawables.
        assertEquals("Student", text(main.getWindow().getDecorView(), R.id.user_name));
        ImageView avatar = main.findViewById(R.id.user_avatar);
        assertEquals(R.drawable.avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    private static View preference(ProfileSettings settings, String key) throws InterruptedException {
        int position = 0;
        // Scans the screen's preferences in order until the key matches. The key must exist, and
        // the index is used as the list row, so each preference is expected to fill one row.
        while (!key.equals(settings.getPreferenceScreen().getPreference(position).getKey())) {
            position++;
        }
        return TestSupport.row(settings.getListView(), position);
    }

    private static void confirm(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is checked before the positive button is clicked, so the right dialog is
        // confirmed; idle then lets the confirmed work run.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void paidSettingsRowsOpenShareClearSwitchAndReview() throws Exception {
        TestSupport.signedInWithData("settings@test.ru");
        TestSupport.paid();
        LocalRepository repository = new LocalRepository();
        // A favourite for question 5 and one statistic are seeded so that both clear actions have
        // something to remove.
        Favorite favorite = new Favorite();
        favorite.setQuestionId(5);
        favorite.setFavorite(true);
        repository.updateFavorite(favorite);
        repository.addStatistic(new Statistic());
        ActivityController<MainActivity> controller = profileTab();
        MainActivity main = controller.get();
        // A paid user sees no payment button, and the settings button replaces the description in
        // the same container.
        assertEquals(View.GONE, main.findViewById(R.id.profile_button_payment).getVisibility());
        main.findViewById(R.id.profile_button_settings).performClick();
        TestSupport.idle();
        ProfileSettings settings = (ProfileSettings) shown(main, R.id.profile_fragment_include);

        preference(settings, "pref_favorite").performClick();
        assertEquals("favorite", shadowOf(main).getNextStartedActivity().getStringExtra("preference"));
        preference(settings, "pref_statistics").performClick();
        Intent statistics = shadowOf(main).getNextStartedActivity();
        assertEquals(OthersActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals("statistics", statistics.getStringExtra("preference"));

        preference(settings, "pref_share").performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing goes through a system chooser, and the wrapped intent carries the app_link
        // string as its text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.app_link), share.getStringExtra(Intent.EXTRA_TEXT));

        preference(settings, "pref_reset_statistic").performClick();
        confirm("Сбросить статистику?");
        assertEquals("Результаты экзаменов удалены", ShadowToast.getTextOfLatestToast());
        LiveData<List<Statistic>> stored = repository.getAllStatistics();
        // An empty observer keeps the LiveData active so that it gets a value that await can poll.
        stored.observeForever(list -> { });
        assertTrue(TestSupport.await(stored::getValue).isEmpty());
        preference(settings, "pref_clear_favorites").performClick();
        confirm("Очистить избранное?");
        assertEquals("Вопросы удалены из избранного", ShadowToast.getTextOfLatestToast());
        assertTrue(repository.getFavorites().isEmpty());

        // Each switch is expected to start off after reset, so one click must turn it on in the
        // default preferences.
        String[] switches = {"pref_next_question", "pref_number_question", "pref_solution", "pref_added_to_favorite"};
        for (String key : switches) {
            preference(settings, key).performClick();
            assertTrue(key, PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false));
        }

        // Without the Play Store the review request fails (PLAY_STORE_NOT_FOUND): logged, row kept,
        // also when the answer comes after the screen was recreated, as on rotation.
        preference(settings, "pref_in_app_reviews").performClick();
        // The activity is recreated while the review request is still pending.
        controller.recreate();
        // Polls until the AppMetrica log has an error event for the failed review, then checks
        // that the stored review flag is still false.
        TestSupport.await(() -> ShadowLog.getLogsForTag("AppMetrica").stream()
                .filter(log -> log.msg.startsWith("event Error") && log.msg.contains("Review Error(-1)"))
                .findFirst().orElse(null));
        assertFalse(SharedRepository.getLocalInAppReviews(app));
    }
}
