/*
 * Tests the me tab and the screens reached from it against the backend. openMe signs a user in,
 * builds MainActivity through a controller that the test keeps, and waits for the name on the VIP
 * or plain card. Tests later drive that controller through pause, stop and restart so the tab
 * reloads. next and page read the started screen and its web url. confirmLogout checks that the
 * login opens with an empty token. toCodeScreen walks from settings to the account-closing code
 * screen and keeps the CancelInfoActivity for later result delivery.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.talveria.app.http.api.AddMissInfoApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.activity.CancelInfoActivity;
import com.talveria.app.ui.activity.CancelInfoReasonActivity;
import com.talveria.app.ui.activity.CancelInfoVerifyCodeActivity;
import com.talveria.app.ui.activity.LanguageSetActivity;
import com.talveria.app.ui.activity.LoginActivity;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.SettingActivity;
import com.talveria.app.widget.layout.MRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Me tab: my card, the menu, settings, logging out, closing the account, app updates. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends WithStandIn {

    /**
     * VIP signs in with the VIP card; PLAIN shows the plain card and is the account that gets
     * closed.
     */
    private static final String VIP = "13800000001";
    private static final String PLAIN = "9160000002";

    /**
     * Kept so that tests can drive the activity's lifecycle after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the signing in is left to openMe.
        TestApp.signPackage();
    }

    /** Signs in the user, opens the Me tab and waits for the card (VIP or plain) with the user's name. */
    private void openMe(String phone, int nameView, String name) throws Exception {
        TestApp.signIn(backend, phone);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_me).performClick();
        // Waits until the given name view holds the expected name, so the card's data has loaded
        // before any assertion.
        TestApp.waitFor(() -> name.contentEquals(((TextView) me().findViewById(nameView)).getText()));
    }

    private View me() {
        // The fragment's view is looked up on every call, so it stays current after lifecycle
        // changes.
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    /** Waits until the activity (or the app, for both share one list) starts its next screen. */
    private static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll removes the intent it finds, so the next call sees a later start.
        TestApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String page(Activity activity) throws Exception {
        // Reads the url extra of the screen started next; screens started without it give null.
        return next(activity).getStringExtra("url");
    }

    /** Confirms the shown log-out dialog and checks that the login opens with the token gone. */
    private void confirmLogout(Activity from) throws Exception {
        // TestApp.popup finds the shown dialog holding a submit view, and the click confirms the
        // log-out.
        TestApp.popup(R.id.submit).findViewById(R.id.submit).performClick();
        assertEquals(LoginActivity.class.getName(), next(from).getComponent().getClassName());
        assertEquals("", UserConfig.getInstance().getUserToken());
        // Logging out finishes main even when it is started from settings.
        assertTrue(main.isFinishing());
    }

    private SettingActivity openSettings() throws Exception {
        assertTrue(me().findViewById(R.id.ivSetting).isShown());
        me().findViewById(R.id.ivSetting).performClick();
        Intent intent = next(main);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Set by toCodeScreen; tests later deliver the code screen's result to it.
     */
    private CancelInfoActivity cancel;

    /** Settings → close account: accepts the terms, picks the reason, and opens the code screen. */
    private CancelInfoVerifyCodeActivity toCodeScreen(String phone) throws Exception {
        openMe(phone, R.id.tvNoVipUserName, "Ivan Petrov");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tvCancel).performClick();
        cancel = Robolectric.buildActivity(CancelInfoActivity.class, next(settings)).setup().get();
        TestApp.waitFor(() -> "Close account".contentEquals(((TextView) cancel.findViewById(R.id.tv_title_hint)).getText()));
        cancel.findViewById(R.id.btn_next_step).performClick();
        // Without the terms ticked, the next-step tap starts nothing.
        assertNull(shadowOf(cancel).getNextStartedActivity());
        // rl_select ticks the terms, so the second tap opens the reason list.
        cancel.findViewById(R.id.rl_select).performClick();
        cancel.findViewById(R.id.btn_next_step).performClick();
        Intent reasonIntent = next(cancel);
        CancelInfoReasonActivity reason = Robolectric.buildActivity(CancelInfoReasonActivity.class, reasonIntent).setup().get();
        ListView list = reason.findViewById(R.id.list1);
        // Brings the row at position 3 into view and waits for it, because only laid-out children
        // can be clicked.
        list.setSelection(3);
        TestApp.waitFor(() -> list.getLastVisiblePosition() == 3);
        // The child index is the position minus the first visible position, so the click reaches
        // row 3 even after the list has scrolled.
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
        EditText text = reason.findViewById(R.id.itemEdit);
        // That row shows a free-text field for the reason.
        assertEquals(View.VISIBLE, text.getVisibility());
        text.setText("Moving abroad");
        reason.findViewById(R.id.sumbitButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());

        // Separately built activities do not pass results to each other, so the reason is handed
        // over by hand.
        shadowOf(cancel).receiveResult(reasonIntent, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        Intent codeIntent = next(cancel);
        // The row at position 3 arrives as reasonType "4", together with the typed text.
        assertEquals("4", codeIntent.getStringExtra("reasonType"));
        assertEquals("Moving abroad", codeIntent.getStringExtra("reasonText"));
        CancelInfoVerifyCodeActivity code = Robolectric.buildActivity(CancelInfoVerifyCodeActivity.class, codeIntent).setup().get();
        // the code is sent on opening; a resend waits for the countdown
        TestApp.waitFor(() -> backend.lastSmsCode(phone) != null);
        assertFalse(code.findViewById(R.id.verify_code_txt).isEnabled());
        // The code screen shows the phone that it sends the code to.
        assertEquals(phone, ((TextView) code.findViewById(R.id.phone_txt)).getText().toString());
        return code;
    }

    @Test
    public void meTabShowsVipCardAndReloadsAfterProfilePage() throws Exception {
        openMe(VIP, R.id.tvVipUserName, "Li Wei Motors");
        assertEquals(View.GONE, me().findViewById(R.id.clNoVipUser).getVisibility());
        assertEquals(View.VISIBLE, me().findViewById(R.id.ivVip).getVisibility());
        // the ghsvip tag is the badge; the others stay in the tag row
        assertNotNull(TestApp.findText(me().findViewById(R.id.tagVipRecyclerView), "Verified"));
        assertNull(TestApp.findText(me().findViewById(R.id.tagVipRecyclerView), "Supplier VIP"));
        // The deposit line must match this text exactly.
        assertEquals("50000 CNY deposit paid", ((TextView) me().findViewById(R.id.tv_price)).getText().toString());
        // Hidden here, whereas the version test calls setVersion first and then finds the button
        // visible.
        assertEquals(View.GONE, me().findViewById(R.id.btnVersion).getVisibility());

        // the compact bar shows only past 60dp; back at the top, the settings icon is there for a VIP user too
        NestedScrollView scroll = me().findViewById(R.id.scrollView);
        assertFalse(me().findViewById(R.id.llTopTitle).isShown());
        // Scrolling to y=100 passes the 60dp point, so the compact bar shows; scrolling back to 0
        // hides it again.
        scroll.scrollTo(0, 100);
        assertTrue(me().findViewById(R.id.llTopTitle).isShown());
        scroll.scrollTo(0, 0);
        assertFalse(me().findViewById(R.id.llTopTitle).isShown());
        openSettings();

        me().findViewById(R.id.clVipUser).performClick();
        // A tap on the card opens the profile page, with the user's uid in the url.
        assertEquals("/car/carUser/carUserInfo?nav=1&uid=1001", page(main));
        // the profile page saves a new name with the server, then the user comes back
        controller.pause().stop();
        boolean[] saved = {false};
        // Saves the new name through the app's own API, as the profile page would, while main is
        // stopped.
        EasyHttp.post(main).api(new AddMissInfoApi().setName("Li Wei Auto")).request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> result) {
                saved[0] = true;
            }

            @Override
            public void onFail(Exception e) {
            }
        });
        // Waits for the save before restarting, so the reload fetches the new name.
        TestApp.waitFor(() -> saved[0]);
        // Restarting and resuming reload the me tab; the name updates without any tap.
        controller.restart().start().resume();
        TestApp.waitFor(() -> "Li Wei Auto".contentEquals(((TextView) me().findViewById(R.id.tvVipUserName)).getText()));
    }

    @Test
    public void menuEntriesOpenTheirPages() throws Exception {
        openMe(VIP, R.id.tvVipUserName, "Li Wei Motors");
        // Each row pairs a menu label with the url it must open; some urls start with a slash and
        // some do not, and each is compared exactly.
        String[][] entries = {
                {"My favourites", "my/collect?nav=1"},
                {"My purchase requests", "my/myPurchase?nav=1"},
                {"My quotes", "my/myQuote?nav=1"},
                {"My follows", "my/myFollow?nav=1"},
                {"Privacy settings", "privacySet/index?nav=1"},
                {"About", "about/index?nav=1"},
                {"Share", "/about/index?nav=1"},
                {"Contact us", "/message/support?nav=1"}};
        for (String[] entry : entries) {
            TestApp.clickRow(me(), entry[0]);
            // The label is the failure message, so a mismatch names the menu entry.
            assertEquals(entry[0], entry[1], page(main));
        }
        TestApp.clickRow(me(), "Language");
        // Language opens a native screen instead of a web page.
        assertEquals(LanguageSetActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void logOutFromMeMenuOpensLoginAndOldTokenIsRefused() throws Exception {
        openMe(VIP, R.id.tvVipUserName, "Li Wei Motors");
        // Kept so the old token can be put back after the log-out.
        String token = UserConfig.getInstance().getUserToken();
        TestApp.clickRow(me(), "Sign out");
        confirmLogout(main);

        // a device still holding the old token: the stand-in answers token failure, which logs out again
        SPUtils.getInstance("user").put("U", token);
        // With the old token stored again, the me tab's request is refused by the backend, and
        // that refusal leads back to the login and clears the token.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("", UserConfig.getInstance().getUserToken());
    }

    @Test
    public void settingsOpenAboutPrivacyCloseAccountAndLogOut() throws Exception {
        openMe(PLAIN, R.id.tvNoVipUserName, "Ivan Petrov");
        // A plain user sees no VIP card.
        assertEquals(View.GONE, me().findViewById(R.id.clVipUser).getVisibility());
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tvAbout).performClick();
        // The settings rows open the same about and privacy urls as the menu rows.
        assertEquals("about/index?nav=1", page(settings));
        settings.findViewById(R.id.tvHide).performClick();
        assertEquals("privacySet/index?nav=1", page(settings));
        settings.findViewById(R.id.tvCancel).performClick();
        assertEquals(CancelInfoActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.tvLogout).performClick();
        // A log-out from settings must also finish main.
        confirmLogout(settings);
    }

    @Test
    public void closingTheAccountWithTheSentCodeRemovesTheUser() throws Exception {
        CancelInfoVerifyCodeActivity code = toCodeScreen(PLAIN);
        ((EditText) code.findViewById(R.id.verify_code_view)).setText(backend.lastSmsCode(PLAIN));
        // The right code closes the account: the screen finishes with RESULT_OK, and the backend
        // no longer knows the phone.
        TestApp.waitFor(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertNull(backend.uid(PLAIN));
        // The code screen was started for a result; its intent is taken from the cancel screen's
        // queue and answered OK, after which the cancel screen finishes.
        shadowOf(cancel).receiveResult(shadowOf(cancel).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(cancel.isFinishing());

        // back on the Me tab, the server's notice (402) shows and its OK logs out
        controller.pause().stop().restart().start().resume();
        Dialog notice = TestApp.popup(R.id.submit);
        assertNotNull(TestApp.findText(notice.getWindow().getDecorView(), "This account has been closed."));
        confirmLogout(main);
    }

    @Test
    public void wrongClosingCodeKeepsTheAccount() throws Exception {
        CancelInfoVerifyCodeActivity code = toCodeScreen(PLAIN);
        // Picks a six-digit code that surely differs from the sent one.
        String wrong = backend.lastSmsCode(PLAIN).equals("000000") ? "111111" : "000000";
        ((EditText) code.findViewById(R.id.verify_code_view)).setText(wrong);
        // The refusal shows in a dialog with a content view; the screen stays open and the account
        // remains.
        Dialog notice = TestApp.popup(R.id.content);
        assertNotNull(TestApp.findText(notice.getWindow().getDecorView(), "The code is wrong or has expired."));
        assertFalse(code.isFinishing());
        assertNotNull(backend.uid(PLAIN));
    }

    @Test
    public void versionButtonOpensUpdateDialogForcedWhenMarked() throws Exception {
        // Code 0 marks this update as optional and code 1 below marks it forced; the notes hold an
        // escaped \n, which the dialog shows as a real line break.
        backend.setVersion("43", 0, "Faster search.\\nNew filters.", "https://www.app.example/app43.apk");
        openMe(VIP, R.id.tvVipUserName, "Li Wei Motors");
        View button = me().findViewById(R.id.btnVersion);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog update = TestApp.popup(R.id.tv_update_update);
        assertEquals("Faster search.\nNew filters.", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        update.findViewById(R.id.tv_update_update).performClick();
        // The update button opens the apk url with ACTION_VIEW and leaves the dialog open, so
        // close can still be tapped.
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.app.example/app43.apk", view.getDataString());
        update.findViewById(R.id.tv_update_close).performClick();
        assertFalse(update.isShowing());

        backend.setVersion("44", 1, "Security fix.", "https://www.app.example/app44.apk");
        // The same button fetches the version again and picks up the forced values.
        button.performClick();
        Dialog forced = TestApp.popup(R.id.tv_update_update);
        assertEquals("Security fix.", ((TextView) forced.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(View.GONE, forced.findViewById(R.id.tv_update_close).getVisibility());
        // A forced dialog ignores the back press and stays shown.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void updateRequiredReplyOpensUpdateDialog() throws Exception {
        openMe(VIP, R.id.tvVipUserName, "Li Wei Motors");
        backend.setVersion("43", 1, "Required update: 100% safer & faster.", "https://www.app.example/app43.apk");
        // requireUpdate makes the backend send an update-required reply, so the next request opens
        // the update dialog.
        backend.requireUpdate();
        ((MRefreshLayout) me().findViewById(R.id.refreshLayout)).autoRefresh();
        Dialog update = TestApp.popup(R.id.tv_update_update);
        assertEquals("Required update: 100% safer & faster.", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.tv_update_close).getVisibility());
    }
}
