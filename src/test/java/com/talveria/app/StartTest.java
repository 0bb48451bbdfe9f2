package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.talveria.app.dialog.PrivacyDialog;
import com.talveria.app.ui.activity.GuideActivity;
import com.talveria.app.ui.activity.LoginActivity;
import com.talveria.app.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The start: MyApplication and SplashActivity as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        TestApp.dropPreferences();
    }

    private Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.talveria.app");
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcher);
        assertTrue(org.robolectric.RuntimeEnvironment.getApplication() instanceof MyApplication);
        return Robolectric.buildActivity(SplashActivity.class, main).setup().get();
    }

    @Test
    public void acceptOpensGuideThenLogin() {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, next).setup();
        ((ViewPager) guide.get().findViewById(R.id.viewPager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        guide.get().findViewById(R.id.btn_next).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide.get()).getNextStartedActivity().getComponent().getClassName());

        // Consent and guide are stored: the next launch goes straight from the splash to the login.
        Activity again = launch();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesAll() {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
    }
}
