/*
 * Tests the login flows under Robolectric against the backend inherited from WithStandIn, with a
 * LoginActivity whose area codes have already loaded. The helpers chain the usual path.
 * submitPhone fills the phone, ticks the agreement and returns the screen started next. enterCode
 * builds the code screen from that intent, waits for the backend's code and types it. next polls
 * for the next started screen, and assertMain checks the landing on main. Which screen follows the
 * code depends on the phone's account in the backend: main, profile completion, password or set
 * password.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.activity.ImproveInformationActivity;
import com.talveria.app.ui.activity.LoginActivity;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.PwdLoginActivity;
import com.talveria.app.ui.activity.SafetyCheckWebActivity;
import com.talveria.app.ui.activity.SetPasswordActivity;
import com.talveria.app.ui.activity.VerifyCodeActivity;
import com.talveria.app.webview.htmlcontainer.ui.HtmlContainerActivity;
import com.talveria.app.webview.MyJavascriptInterface;
import com.lanvitor.android.router.core.Router;
import com.wellevio.mcgj.android.sdk.chshortvideo.util.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

/** Signing in from the login screen: area code, SMS code, safety check, password, set password, registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithStandIn {

    /**
     * Built in setUp after the area codes arrive; one test rebuilds it, and the helpers read their
     * views from it.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // the privacy dialog was accepted at the start (StartTest): the push SDK is on
        SPStaticUtils.put(AppConfig.INIT_PRIVATE, true);
        // Runs only after the consent flag is stored, so the registration sees the accepted state.
        MyApplication.getInstance().regAgree();
        TestApp.signPackage();
        // setup() takes the activity through create, start and resume, which sends the area-code
        // request.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // "+86" appears only once the area-code list has arrived, so every test begins with a
        // loaded picker.
        TestApp.waitFor(() -> "+86".contentEquals(text(login, R.id.lalocation_text)));
    }

    /**
     * The cast needs a TextView at that id; the live CharSequence is returned, which is why
     * callers compare it with contentEquals.
     */
    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** Picks a row of the shown bottom-list popup; a null label picks the last row (the area codes' "more"). */
    private void pickRow(String label) {
        // Lets the click that opened the popup finish, so the dialog is shown and its rows are
        // laid out before the lookup.
        ShadowLooper.idleMainLooper();
        // Takes the newest dialog, so the caller must have opened the popup just before this call.
        Dialog popup = ShadowDialog.getLatestDialog();
        if (label == null) {
            RecyclerView list = popup.findViewById(R.id.recyclerView);
            // getChildAt sees only laid-out rows, so the last row must be on screen; in the
            // three-row common list that row is "more".
            list.getChildAt(list.getChildCount() - 1).performClick();
        } else {
            // Finds the row by its visible label anywhere in the dialog window and clicks it.
            TestApp.clickRow(popup.getWindow().getDecorView(), label);
        }
    }

    /** Types the phone, ticks the agreement and taps the login button; returns the screen the login opens. */
    private Intent submitPhone(String phone) throws Exception {
        ((EditText) login.findViewById(R.id.unameEdit)).setText(phone);
        // The agreement is ticked before the tap so that the only reason left for a refusal is the
        // phone itself.
        login.findViewById(R.id.layout_agree).performClick();
        login.findViewById(R.id.loginButton).performClick();
        // For most numbers this is the code screen; for 13800000003 it is the safety-check page.
        return next(login);
    }

    /** Opens the code screen from the login's intent, waits for the stand-in's code and types it. */
    private VerifyCodeActivity enterCode(Intent verify, String phone) throws Exception {
        // Fails at once when the login opened some other screen, such as the safety-check page.
        assertEquals(VerifyCodeActivity.class.getName(), verify.getComponent().getClassName());
        // Built from the login's intent so that extras such as phoneCode and verify_token reach
        // the code screen.
        VerifyCodeActivity screen = Robolectric.buildActivity(VerifyCodeActivity.class, verify).setup().get();
        // Waits for both sides of the send: the backend has issued a code for this phone, and the
        // screen has filled its prompt.
        TestApp.waitFor(() -> backend.lastSmsCode(phone) != null && text(screen, R.id.prompt_txt).length() > 0);
        // the code is sent on opening; a resend waits for the countdown
        assertTrue(!screen.findViewById(R.id.verify_code_txt).isEnabled());
        ((EditText) screen.findViewById(R.id.verify_code_view)).setText(backend.lastSmsCode(phone));
        // Typing the whole code is enough to submit it; callers then wait with next(screen) and
        // never press a button.
        return screen;
    }

    /** Waits until the activity starts its next screen and returns it. */
    private static Intent next(Activity activity) throws Exception {
        // A one-slot array lets the lambda keep the intent it polled, because a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the lambda stores
        // and tests it in one step, and each call returns a later start.
        TestApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Masks the flags so only NEW_TASK and CLEAR_TASK are compared; both must be set, which
        // means main replaces the login task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void areaCodePickerShowsCommonThenFullListAndSendsChosenCode() throws Exception {
        // a tap before the list has come: the next tap shows the list
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This tap comes before the list has loaded; the test only checks that the tap after the
        // load opens the popup.
        login.findViewById(R.id.left_layout).performClick();
        TestApp.waitFor(() -> "+86".contentEquals(text(login, R.id.lalocation_text)));
        login.findViewById(R.id.left_layout).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.recyclerView);
        // Three rows in the short list, whose last row is the "more" entry that pickRow(null)
        // clicks.
        assertEquals(3, list.getAdapter().getItemCount());
        pickRow(null);
        // "More" expands the same popup in place rather than closing it, and the adapter now holds
        // five rows.
        assertTrue(popup.isShowing());
        assertEquals(5, list.getAdapter().getItemCount());
        pickRow("Uzbekistan +998");
        // Choosing a row writes its plus-prefixed code into the label and closes the popup.
        assertEquals("+998", text(login, R.id.lalocation_text).toString());
        assertTrue(!popup.isShowing());

        Intent verify = submitPhone("901234567");
        // The login sends the code without the plus sign: "+998" in the label becomes "998" in
        // phoneCode.
        assertEquals("998", verify.getStringExtra("phoneCode"));
    }

    @Test
    public void areaCodeFailureEndsLoading() throws Exception {
        // Points the host at a local port where no server is expected, so the area-code request
        // fails.
        SPStaticUtils.put(AppConfig.HOST_URL, "http://127.0.0.1:1/");
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After the failure the loading status must still be hidden; the test would time out if it
        // stayed shown.
        TestApp.waitFor(() -> !offline.getStatusLayout().isShow());
        // On failure the label keeps its "CN +86" default text, unlike the "+86" shown after a
        // good load.
        assertEquals("CN +86", text(offline, R.id.lalocation_text).toString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void servicePhoneOpensDialer() {
        // The click starts the dialer synchronously, so the intent is read without waiting.
        login.findViewById(R.id.servicePhone).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());
    }

    @Test
    public void smsCodeSignsInExistingUser() throws Exception {
        // 13800000001 is an existing user in the backend, so the code leads straight to main.
        VerifyCodeActivity verify = enterCode(submitPhone("13800000001"), "13800000001");
        assertMain(next(verify));
        assertEquals(backend.uid("13800000001"), UserConfig.getInstance().getUserUid());
        assertTrue(!UserConfig.getInstance().getUserToken().isEmpty());
        // The backend must have a push id recorded for this phone once the sign-in has run.
        assertNotNull(backend.pushId("13800000001"));
    }

    @Test
    public void safetyCheckPageHandsTokensToCodeScreen() throws Exception {
        Intent check = submitPhone("13800000003");
        // This number makes the login open the safety-check web page instead of the code screen.
        assertEquals(SafetyCheckWebActivity.class.getName(), check.getComponent().getClassName());
        SafetyCheckWebActivity page = Robolectric.buildActivity(SafetyCheckWebActivity.class, check).setup().get();
        // ShadowWebView exposes the injected JavaScript interfaces and the last script the app
        // evaluated.
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView));
        // The bridge is called directly under the name "injectedObject"; no page is loaded.
        MyJavascriptInterface bridge = (MyJavascriptInterface) web.getJavascriptInterface("injectedObject");
        String host = AppConfig.getHtmlHost();
        // The query's fromPath equals the html host, and the bridge answers by evaluating
        // JavaScript in the web view.
        bridge.callNativeQuery("{\"fromPath\":\"" + host + "\"}");
        // The answer must contain the MD5Utils digest of the login's token extra, and also the app
        // key.
        String nativeToken = MD5Utils.getMD5(check.getStringExtra("token"));
        TestApp.waitFor(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().contains(nativeToken));
        assertTrue(web.getLastEvaluatedJavascript().contains("standin-appkey"));
        // The result JSON carries the check's token, session and sig, the host, a fixed
        // fromTalveria value and the same nativeToken; with these fields the page finishes with
        // RESULT_OK.
        bridge.setYzForApp("{\"token\":\"vt1\",\"sessionId\":\"s1\",\"sig\":\"g1\",\"fromPath\":\"" + host
                + "\",\"fromTalveria\":\"=talveria2023=\",\"nativeToken\":\"" + nativeToken + "\"}");
        TestApp.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Separately built activities do not pass results to each other, so the page's result
        // intent is handed to the login by hand.
        shadowOf(login).receiveResult(check, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        Intent verify = shadowOf(login).getNextStartedActivity();
        // The token from the page reaches the code screen as verify_token.
        assertEquals("vt1", verify.getStringExtra("verify_token"));
        assertMain(next(enterCode(verify, "13800000003")));
    }

    @Test
    public void newUserCompletesProfileAndLandsOnMain() throws Exception {
        // 13900000009 has no account, so the code leads to profile completion.
        VerifyCodeActivity verify = enterCode(submitPhone("13900000009"), "13900000009");
        Intent improve = next(verify);
        assertEquals(ImproveInformationActivity.class.getName(), improve.getComponent().getClassName());
        ImproveInformationActivity screen = Robolectric.buildActivity(ImproveInformationActivity.class, improve).setup().get();
        ((EditText) screen.findViewById(R.id.name_text)).setText("Zhang San");
        // Each field opens a bottom-list popup, and pickRow chooses the row by its label.
        screen.findViewById(R.id.identity_layout).performClick();
        pickRow("Buyer");
        screen.findViewById(R.id.language_layout).performClick();
        pickRow("Русский");
        screen.findViewById(R.id.currency_layout).performClick();
        pickRow("USD $");

        // the area comes from the common/selectCountry page of the web container, which answers the route's
        // callback (its bridge's backData hands the page's params to Router.invokeCallback)
        screen.findViewById(R.id.area_layout).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(HtmlContainerActivity.class.getName(), page.getComponent().getClassName());
        // Only the prefix of the relative route url is checked, together with its nav=1 parameter.
        assertTrue(page.getStringExtra("url").startsWith("common/selectCountry?nav=1"));
        // Builds what the page would send back: the ids may be empty while the names are filled.
        Map<String, Object> content = new HashMap<>();
        content.put("countryId", "2");
        content.put("countryName", "Russia");
        content.put("provinceId", "");
        content.put("provinceName", "Moscow");
        content.put("cityId", "");
        content.put("cityName", "Moscow");
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", "success");
        answer.put("content", content);
        // The __RouterId__ extra keys the pending route callback; a success answer hands its
        // content to the profile screen.
        Router.invokeCallback(page.getIntExtra("__RouterId__", 0), answer, false);
        // The area text joins the country, province and city names with hyphens: Russia, Moscow
        // and Moscow give "Russia-Moscow-Moscow".
        TestApp.waitFor(() -> "Russia-Moscow-Moscow".contentEquals(text(screen, R.id.area_text)));

        screen.findViewById(R.id.sumbitButton).performClick();
        assertMain(next(screen));
        assertEquals(backend.uid("13900000009"), UserConfig.getInstance().getUserUid());
        // Picking the "Русский" row stores "ru" as the network language.
        assertEquals("ru", AppConfig.getLanguageNet());
    }

    /** A user with a password: the SMS code leads to the password screen. */
    private PwdLoginActivity toPwdLogin() throws Exception {
        login.findViewById(R.id.left_layout).performClick();
        // The number is entered with the +7 code, so the area is switched first.
        pickRow("Russia / Kazakhstan +7");
        // Chains submit, code entry and next; this account has a password, so the password screen
        // follows.
        Intent pwd = next(enterCode(submitPhone("9160000002"), "9160000002"));
        assertEquals(PwdLoginActivity.class.getName(), pwd.getComponent().getClassName());
        return Robolectric.buildActivity(PwdLoginActivity.class, pwd).setup().get();
    }

    @Test
    public void passwordSignsIn() throws Exception {
        PwdLoginActivity pwd = toPwdLogin();
        EditText password = pwd.findViewById(R.id.edPassword);
        password.setText("wrong1");
        // A wrong password shows a dialog with the backend's message and keeps the screen open, so
        // the retry reuses the same field.
        pwd.findViewById(R.id.btnSubmit).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wrong password.") != null);
        password.setText("secret12");
        pwd.findViewById(R.id.btnSubmit).performClick();
        assertMain(next(pwd));
        assertEquals(backend.uid("9160000002"), UserConfig.getInstance().getUserUid());
    }

    @Test
    public void forgotPasswordCopiesContacts() throws Exception {
        PwdLoginActivity pwd = toPwdLogin();
        // Opens a dialog whose two entries each copy a contact to the clipboard, the second
        // overwriting the first.
        pwd.findViewById(R.id.forgot_pwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ClipboardManager clipboard = (ClipboardManager) pwd.getSystemService(Context.CLIPBOARD_SERVICE);
        dialog.findViewById(R.id.tv_wx).performClick();
        assertEquals("+8613800000000", clipboard.getText().toString());
        dialog.findViewById(R.id.tv_email).performClick();
        assertEquals("service@app.example", clipboard.getText().toString());
    }

    @Test
    public void setPasswordSignsIn() throws Exception {
        // The code for 13800000004 leads to the set-password screen.
        Intent set = next(enterCode(submitPhone("13800000004"), "13800000004"));
        assertEquals(SetPasswordActivity.class.getName(), set.getComponent().getClassName());
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, set).setup().get();
        ((EditText) screen.findViewById(R.id.edPassword)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.edPasswordTwo)).setText("newpass1");
        // Both fields hold the same text, so the submit goes through.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertMain(next(screen));
        assertEquals(backend.uid("13800000004"), UserConfig.getInstance().getUserUid());
    }

    @Test
    public void wrongCodeIsRefusedWithStandInMessage() throws Exception {
        Intent intent = submitPhone("13800000001");
        // Built directly rather than through enterCode, so no code is typed yet.
        VerifyCodeActivity screen = Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup().get();
        TestApp.waitFor(() -> backend.lastSmsCode("13800000001") != null);
        // Picks a six-digit code that surely differs from the sent one: if the sent code is
        // "000000", "111111" is used.
        String wrong = backend.lastSmsCode("13800000001").equals("000000") ? "111111" : "000000";
        ((EditText) screen.findViewById(R.id.verify_code_view)).setText(wrong);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The code is wrong or has expired.") != null);
        // A refused code starts no screen and leaves the token empty.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", UserConfig.getInstance().getUserToken());
    }

    @Test
    public void emptyPhoneIsRefused() {
        // The agreement is ticked, so the refusal can come only from the empty phone.
        login.findViewById(R.id.layout_agree).performClick();
        login.findViewById(R.id.loginButton).performClick();
        // The refusal is a toast with the login_input string, not a dialog.
        assertEquals(login.getString(R.string.login_input), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
