package com.talveria.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.bean.LoginBean;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.lanvitor.android.router.core.Router;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Helpers the tests share. */
public final class TestApp {

    /**
     * Robolectric gives each test fresh preferences, but utilcodex keeps its SPUtils instances in a static
     * map across tests: dropping them after each test makes the next one a new install. The activity stack
     * outlives a test too: its activities are finished.
     */
    public static void dropPreferences() throws Exception {
        com.talveria.app.manager.app.ActivityManager.getInstance().finishAllActivities();
        Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
    }

    /** An installed app is signed: the login screen logs its signing fingerprint. */
    public static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
    }

    /** Starts the backend stand-in on a free port and points the app's server setting at it. */
    public static Backend startBackend() throws Exception {
        Backend backend = Backend.start();
        SPStaticUtils.put(AppConfig.HOST_URL, backend.url());
        SPStaticUtils.put(AppConfig.HTML_HOST, backend.url() + "h5");
        return backend;
    }

    /** Signs in a user the stand-in holds, as the login screens save it. */
    public static void signIn(Backend backend, String phone) {
        LoginBean bean = new LoginBean().setU(backend.signIn(phone)).setUid(backend.uid(phone));
        UserConfig.getInstance().saveLoginData(bean, phone);
        SPStaticUtils.put(AppConfig.INIT_PRIVATE, true);
        SPUtils.getInstance("tips").put("tips_guidelook", true);
        MyApplication.getInstance().regAgree();
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list row (the RecyclerView child) that holds the text. */
    public static void clickRow(View root, String text) {
        View view = findText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (answers of the
     * stand-in arrive on it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 30 s");
    }

    /** The latest shown dialog (popups show in one) that holds a view with the id, after waiting for it. */
    public static Dialog popup(int id) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The H5 page the activity opened last (its intent), answered as the page does through the web
     * container's bridge: the route's Callback gets the result.
     */
    public static Intent answerPage(Activity activity, Map<String, Object> result) {
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        Router.invokeCallback(page.getIntExtra("__RouterId__", 0), result);
        return page;
    }
}
