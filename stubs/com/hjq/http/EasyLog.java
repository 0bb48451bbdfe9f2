// Stand-in for EasyHttp's EasyLog: request logging, on only when EasyConfig.setLogEnabled(true).
package com.hjq.http;

import android.util.Log;

public final class EasyLog {

    static volatile boolean sEnabled;

    private EasyLog() {
    }

    public static void print(String text) {
        if (sEnabled) {
            Log.i("EasyHttp", String.valueOf(text));
        }
    }

    public static void json(String json) {
        print(json);
    }
}
