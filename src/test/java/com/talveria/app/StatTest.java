/*
 * Checks that a tap on the home screen's ivMenu, made by a signed-in user, reaches the backend as
 * a stat event that carries that user's uid and a non-empty create_time.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talveria.app.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Usage statistics: taps reach the stand-in as stat events. */
@RunWith(RobolectricTestRunner.class)
public class StatTest extends WithStandIn {

    /**
     * True once any event the backend has recorded has the given event_name.
     */
    private boolean hasEvent(String name) {
        return backend.statEvents().stream().map(e -> e.get("event_name")).anyMatch(name::equals);
    }

    @Test
    public void homeTapsReachTheStandInAsStatEvents() throws Exception {
        TestApp.signIn(backend, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.ivMenu).performClick();
        // Events arrive asynchronously, so the test polls until both TALVERIA_SY_P and
        // TALVERIA_SY_GD_C have been recorded.
        TestApp.waitFor(() -> hasEvent("TALVERIA_SY_P") && hasEvent("TALVERIA_SY_GD_C"));
        Map<String, String> tap = backend.statEvents().stream().filter(e -> "TALVERIA_SY_GD_C".equals(e.get("event_name"))).findFirst().get();
        // The tap event must carry the uid the backend gave the signed-in phone number.
        assertEquals(backend.uid("13800000001"), tap.get("uid"));
        assertFalse(tap.get("create_time").isEmpty());
    }
}
