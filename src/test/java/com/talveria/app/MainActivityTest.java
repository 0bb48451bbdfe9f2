/*
 * Checks the signed-in start. With 13800000001 signed in through TestApp, the splash must hand
 * over to MainActivity. There, the home, find and message tabs each fill a list from the backend,
 * and the me tab fills its VIP name. items finds a tab's fragment by its tag and counts its
 * adapter rows, and a list without an adapter counts as empty.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The signed-in landing: each tab opens and shows the stand-in's first data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithStandIn {

    @Before
    public void setUp() throws Exception {
        // Signs in before any activity is built, so the splash finds a stored session.
        TestApp.signIn(backend, "13800000001");
    }

    private static int items(MainActivity activity, String tab) {
        View root = activity.getSupportFragmentManager().findFragmentByTag(tab).getView();
        // The home tab keeps its list under carRecyclerView; the other tabs use recyclerView.
        RecyclerView list = root.findViewById(tab.equals("home") ? R.id.carRecyclerView : R.id.recyclerView);
        // A list with no adapter yet counts as zero, so waitFor keeps polling instead of failing
        // on a null.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void splashLeadsSignedInUserToTabsWithData() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued, so the get that follows returns it.
        TestApp.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestApp.waitFor(() -> items(main, "home") > 0);
        for (String tab : new String[]{"find", "publish", "message"}) {
            main.switchTab(tab);
            // The publish tab has no list to wait for; it is only switched to.
            if (!tab.equals("publish")) {
                TestApp.waitFor(() -> items(main, tab) > 0);
            }
        }
        // The me tab is opened by clicking its view, and that click must also mark the tab
        // selected.
        main.findViewById(R.id.tab_me).performClick();
        TestApp.waitFor(() -> ((TextView) main.getSupportFragmentManager().findFragmentByTag("me").getView()
                .findViewById(R.id.tvVipUserName)).getText().length() > 0);
        assertTrue(main.findViewById(R.id.tab_me).isSelected());
    }
}
