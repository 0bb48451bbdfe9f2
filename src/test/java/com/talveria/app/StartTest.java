/*
 * Drives the app's first launch under Robolectric. The launcher intent, resolved from the
 * manifest, must reach SplashActivity in a MyApplication process, and the privacy dialog the
 * splash shows decides what follows. Accepting leads through GuideActivity to LoginActivity and is
 * stored, so a relaunch skips both. Declining finishes the splash, and the links in the dialog,
 * the login screen and the close-account screen open their terms pages. Each test begins from
 * cleared preferences, because tearDown undoes what the previous test stored.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talveria.app.dialog.PrivacyDialog;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.activity.CancelInfoActivity;
import com.talveria.app.ui.activity.GuideActivity;
import com.talveria.app.ui.activity.LoginActivity;
import com.talveria.app.ui.activity.SplashActivity;
import com.talveria.app.ui.activity.StartWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Backend;


/** The start: MyApplication and SplashActivity as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        // Clears the stored consent and guide flags and finishes leftover activities; without
        // this, consent saved by one test could keep the privacy dialog from appearing in another.
        TestApp.dropPreferences();
    }

    /**
     * Resolves the launcher activity as the system would (ACTION_MAIN plus CATEGORY_LAUNCHER in
     * this package), so a manifest change that moves the launcher fails here first; setup() then
     * takes the splash through create, start and resume until it is visible.
     */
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
        // The latest dialog shown so far must be the PrivacyDialog that the splash opens on a
        // first launch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.submit).performClick();
        // Advances the main looper's clock by one second so work the splash posts with a delay
        // runs before the started activity is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The guide is built from the exact intent the splash started, so any extras it carries
        // reach GuideActivity.
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, next).setup();
        ((ViewPager) guide.get().findViewById(R.id.viewPager)).setCurrentItem(3);
        // Lets the page change settle before btn_next is clicked on page index 3, the page from
        // which the test expects LoginActivity to start.
        ShadowLooper.idleMainLooper();
        guide.get().findViewById(R.id.btn_next).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide.get()).getNextStartedActivity().getComponent().getClassName());

        // Consent and guide are stored: the next launch goes straight from the splash to the login.
        Activity again = launch();
        // The same one-second idle as after consent; the started activity is read only after it.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the index-th ClickableSpan that getSpans returns over the whole text. The text must
     * be a Spanned or the cast throws, and an index past the spans found throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void clickLink(TextView view, int index) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(view);
    }

    @Test
    public void termsLinksOpenTheirPagesInStartWebActivity() throws Exception {
        // startBackend also stores the backend's URL as the app's host, so the terms pages below
        // resolve under it; the finally block stops it even when an assertion fails.
        Backend backend = TestApp.startBackend();
        try {
            // Expected URLs are built from these parts, for example the backend URL + h5/html/ +
            // userAgreement.html + ?lang= + the current network language.
            String host = backend.url() + "h5/html/";
            String lang = "?lang=" + AppConfig.getLanguageNet();
            // the privacy dialog's user agreement link
            Activity splash = launch();
            clickLink(ShadowDialog.getLatestDialog().findViewById(R.id.id_have_read), 0);
            // The page is built from the intent the link started; its title bar and the WebView's
            // last loaded URL show which page opened.
            StartWebActivity page = Robolectric.buildActivity(StartWebActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            assertEquals(splash.getString(R.string.login_agree_text_2_title), ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
            assertEquals(host + "userAgreement.html" + lang, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

            // the login screen's privacy policy link (the screen logs the signing certificate: an installed app has one)
            shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName()).signatures =
                    new Signature[]{new Signature(new byte[]{1, 2, 3})};
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Index 1 picks the second clickable span of tv_ys_xy. Unlike the splash link, this
            // one is checked through the title and url extras of the started intent rather than by
            // building the page.
            clickLink(login.findViewById(R.id.tv_ys_xy), 1);
            Intent policy = shadowOf(login).getNextStartedActivity();
            assertEquals(login.getString(R.string.login_agree_text_4_title), policy.getStringExtra("title"));
            assertEquals(host + "privacyPolicy.html" + lang, policy.getStringExtra("url"));

            // the cancellation terms, from the close-account screen
            TestApp.signIn(backend, "13800000001");
            // CancelInfoActivity runs with the user signed in just above; clicking tv2 must start
            // a page whose url extra points at cancellation.html.
            CancelInfoActivity cancel = Robolectric.buildActivity(CancelInfoActivity.class).setup().get();
            cancel.findViewById(R.id.tv2).performClick();
            assertEquals(host + "cancellation.html" + lang, shadowOf(cancel).getNextStartedActivity().getStringExtra("url"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void declineClosesAll() {
        Activity splash = launch();
        // Declining must finish the splash itself; no next activity is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
    }
}
