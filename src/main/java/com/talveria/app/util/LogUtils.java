// Verbose logging through android.util.Log.
package com.talveria.app.util;

import android.util.Log;

public class LogUtils {

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.v(tag, String.valueOf(msg));
    }
}
