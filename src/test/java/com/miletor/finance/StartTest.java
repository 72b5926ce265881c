package com.miletor.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miletor.finance.ui.sign.view.SignInActivity;
import com.miletor.finance.ui.splash.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host launches the manifest's launcher activity; this prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesSignInWithoutUser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Reached screen: " + next.getComponent().getShortClassName());
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
