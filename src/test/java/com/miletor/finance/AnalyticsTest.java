/*
 * Checks that opening the sign-in screen logs one "Sign_In_Screen_Show" event under the
 * "AppMetrica" log tag. It checks this first with nobody signed in, then again after a signed-in
 * MainActivity has produced a device id.
 */
package com.miletor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.repository.shareddatasource.SharedRepository;
import com.miletor.finance.ui.MainActivity;
import com.miletor.finance.ui.sign.view.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Analytics: screen events reach the AppMetrica stand-in with uid, deviceId and timestamp.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
    }

    /**
     * Only messages that start with "event NAME " count, trailing space included. Exactly one must
     * match, so an event logged twice or never fails here.
     */
    private static String event(String name) {
        List<String> events = ShadowLog.getLogsForTag("AppMetrica").stream()
                .map(item -> item.msg).filter(msg -> msg.startsWith("event " + name + " "))
                .collect(Collectors.toList());
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void screenEventsCarryUserDeviceIdAndTimestamp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SignInActivity.class).setup();
        // With nobody signed in, the event has no uid, but it still has a numeric timestamp.
        String anonymous = event("Sign_In_Screen_Show");
        assertFalse(anonymous.contains("uid="));
        assertTrue(anonymous.matches(".*timestamp=\\d+.*"));

        TestSupport.signedInWithData("metrica@test.ru");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // The device id is read only after MainActivity has started and the queue has drained,
        // since an empty id fails the next assert.
        String deviceId = SharedRepository.getAppMetricDeviceId(app);
        assertFalse(deviceId.isEmpty());

        // Clearing the log makes event() see only the second screen's event; otherwise it would
        // find two matches.
        ShadowLog.clear();
        Robolectric.buildActivity(SignInActivity.class).setup();
        String signedIn = event("Sign_In_Screen_Show");
        assertTrue(signedIn.contains("uid=" + CurrentUser.getCurrentUser(app).getUid()));
        assertTrue(signedIn.contains("deviceId=" + deviceId));
    }
}
