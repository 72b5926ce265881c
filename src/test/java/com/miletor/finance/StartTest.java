/*
 * Robolectric tests of where SplashActivity leads and which tab MainActivity opens. They run
 * against a local backend whose address NokNetworkService reads from "nok.base.url". start builds
 * the splash screen and returns the class name of the activity it launches next. The sync check
 * reads Room through LocalRepository and compares each chapter's question count with the stored
 * questions.
 */
package com.miletor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.repository.localrepository.LocalRepository;
import com.miletor.finance.ui.MainActivity;
import com.miletor.finance.ui.exam.view.ExamFragment;
import com.miletor.finance.ui.sign.view.SignInActivity;
import com.miletor.finance.ui.splash.view.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The start and the main screen. launcherReachesSignInWithoutUser is also the README's
 * start command: the host launches the manifest's launcher activity and this prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The backend must be running before any screen builds the Retrofit client, because the
     * address is read only once; startBackend does nothing once the property is set.
     */
    @Before
    public void backend() throws Exception {
        TestSupport.startBackend();
        TestSupport.reset();
    }

    /**
     * The splash screen chooses the next screen on its own, so this waits for the started activity
     * instead of calling it.
     */
    private String start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return TestSupport.nextScreen(splash);
    }

    @Test
    public void launcherReachesSignInWithoutUser() throws Exception {
        String screen = start();
        System.out.println("Reached screen: " + screen);
        assertEquals(SignInActivity.class.getName(), screen);
    }

    @Test
    public void newUserIsCreatedSyncedOnceAndReachesMain() throws Exception {
        TestSupport.signedUp("start@test.ru", "password1");
        assertEquals(MainActivity.class.getName(), start());

        // After the first start, CurrentUser holds the backend's user for the e-mail that signed
        // up.
        assertEquals("start@test.ru", CurrentUser.getCurrentUser(RuntimeEnvironment.getApplication()).getEmail());
        LocalRepository repository = new LocalRepository();
        List<Chapter> chapters = repository.getAllChapters();
        assertFalse(chapters.isEmpty());
        for (Chapter chapter : chapters) {
            // Each chapter's getTotalQuestions must match the number of questions stored for it,
            // so every chapter was synced in full.
            assertEquals(chapter.getTotalQuestions(), repository.getQuestionsByChapterId(chapter.getId()).size());
        }

        // Same data version on the next start: the local questions are not fetched again.
        repository.saveQuestions(Collections.emptyList());
        assertEquals(MainActivity.class.getName(), start());
        assertTrue(repository.getQuestionsByChapterId(1).isEmpty());
    }

    @Test
    public void examExtraOpensExamTab() throws Exception {
        TestSupport.signedUp("tab@test.ru", "password1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("bottom_navigation", "exam_menu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets the navigation that the extra asks for run before the selected tab and the
        // shown fragment are read.
        TestSupport.idle();

        BottomNavigationView navigation = main.findViewById(R.id.main_bottom_navigation);
        assertEquals(R.id.exam_menu, navigation.getSelectedItemId());
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_nav_host_fragment);
        // The shown destination is the nav host's primary navigation fragment, which must be the
        // exam screen.
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof ExamFragment);
    }
}
