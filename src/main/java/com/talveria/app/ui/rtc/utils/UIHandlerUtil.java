// Runs work later on the main thread.
package com.talveria.app.ui.rtc.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One shared main-looper Handler. postRunnableDelayed runs the runnable on the main thread after
 * delayMillis, and this class offers no way to cancel it.
 */
public class UIHandlerUtil {

    private static final UIHandlerUtil INSTANCE = new UIHandlerUtil();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UIHandlerUtil() {
    }

    public static UIHandlerUtil getInstance() {
        return INSTANCE;
    }

    public void postRunnableDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
