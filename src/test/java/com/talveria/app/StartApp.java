/*
 * Runs the app as a command-line program. main passes the chosen user to a JUnit run of Launch
 * through a system property and exits with 0 or 1 by the result. Launch starts the backend,
 * optionally signs in and resolves the manifest's launcher activity. It then builds each activity
 * in turn, following whatever activity the previous one started until none is started. The last
 * one counts as the shown screen: its visible texts are printed, and its window and every showing
 * dialog are drawn to PNG files.
 */
package com.talveria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.Backend;

/**
 * The start command (README): launches the app under Robolectric as Android does — MyApplication, then the
 * manifest's launcher activity — runs it until it waits for input, prints the screen it shows and saves a
 * picture of it under target/screens/.
 */
public class StartApp {

    /** args: the phone of a user the backend stand-in holds, to start signed in (optional). */
    public static void main(String[] args) {
        // An empty value means starting signed out. A system property is used because JUnit
        // creates the test class itself.
        System.setProperty("start.user", args.length > 0 ? args[0] : "");
        // Failures are printed as stack traces and turned into exit code 1.
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void start() throws Exception {
            TestApp.signPackage();
            Backend backend = TestApp.startBackend();
            System.out.println("== backend stand-in: " + backend.url());
            if (!System.getProperty("start.user", "").isEmpty()) {
                TestApp.signIn(backend, System.getProperty("start.user"));
            }
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.talveria.app");
            // Asks the package manager which activity answers MAIN with LAUNCHER in the app's
            // package, so the first screen comes from the manifest.
            String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            intent.setClassName(RuntimeEnvironment.getApplication(), launcher);
            Activity activity = null;
            while (intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // 150 rounds of a 20 ms looper idle plus a 20 ms sleep give each activity about 3
                // s of both looper time and wall time, enough for delayed posts and background
                // work to run.
                for (int i = 0; i < 150; i++) {
                    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                // This is null once the activity has started nothing further, which ends the loop
                // with activity holding the final screen.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
            // Dialogs shown earlier but since dismissed are skipped.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog: " + dialog.getClass().getName());
                    print(dialog.getWindow().getDecorView(), "  ");
                    save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
                }
            }
        }

        private static void print(View view, String indent) {
            // A hidden view hides its whole subtree, so nothing under it is printed.
            if (!view.isShown()) {
                return;
            }
            // Only non-empty text is printed, all at the same indent, so the output is a flat list
            // of what the screen reads.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }

        private static void save(View view, String name) throws Exception {
            // A view that was never laid out has zero size and cannot back a bitmap, so it is
            // skipped.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + name + ".png");
            // Creates target/screens on first use. The file is named after the activity's simple
            // name, so later runs overwrite it.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file.getPath());
        }
    }
}
