// A short toast on the main thread.
package com.talveria.app.ui.rtc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread: directly when already on the main looper, otherwise posted
 * to a new main-looper Handler.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        // Using the application context keeps the toast from holding the calling screen, so
        // callers can show it and finish right away.
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
        }
    }
}
