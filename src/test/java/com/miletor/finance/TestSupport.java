package com.miletor.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.User;
import com.miletor.finance.repository.nokdatasource.NokRepository;
import com.miletor.finance.ui.MainActivity;
import com.miletor.finance.ui.splash.view.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Supplier;

import backend.NokServer;

/**
 * Shared steps of the tests: the backend stand-in on a free port, the Firebase Auth stand-in's
 * user, and waiting for work that other threads hand back to the main looper.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** One backend per test JVM; NokNetworkService reads its URL once. */
    static void startBackend() throws IOException {
        if (System.getProperty("nok.base.url") == null) {
            NokServer server = NokServer.start(0);
            System.setProperty("nok.base.url", "http://localhost:" + server.getPort() + "/");
        }
    }

    /**
     * Robolectric gives each test a new Application but keeps the statics of the one before: the
     * view model factory's Application, NokRepository's database and the auth listeners of
     * activities left running. A device has one Application per process, so they are dropped here.
     */
    static void reset() throws Exception {
        staticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance").set(null, null);
        staticField(NokRepository.class, "instance").set(null, null);
        ((List<?>) staticField(FirebaseAuth.class, "listeners").get(FirebaseAuth.getInstance())).clear();
        signedOut();
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void signedOut() {
        FirebaseAuth.getInstance().signOut();
        idle();
    }

    static void signedUp(String email, String password) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
    }

    /**
     * A signed-in user whose start synced the backend stand-in's chapters and questions into Room,
     * as the app does on its first start.
     */
    static void signedInWithData(String email) throws Exception {
        startBackend();
        signedUp(email, "password1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (!MainActivity.class.getName().equals(nextScreen(splash))) {
            throw new AssertionError("start did not reach MainActivity");
        }
    }

    /** Only test code makes a user paid: it stores the current user as the paid one. */
    static void paid() {
        Application app = RuntimeEnvironment.getApplication();
        User user = new Gson().fromJson("{\"uid\":\"paid\",\"name\":\"Paid\",\"email\":\"paid@test.ru\","
                + "\"avatar\":\"\",\"paid\":true}", User.class);
        CurrentUser.setCurrentUser(app, user);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the supplier answers non-null, for at most ten seconds. */
    static <T> T await(Supplier<T> supplier) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        T value;
        while ((value = supplier.get()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
        return value;
    }

    /** Lays the list out until the row exists: Room's LiveData delivers from another thread. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        return await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    static String nextScreen(Activity activity) throws InterruptedException {
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        return next.getComponent().getClassName();
    }
}
