/*
 * One static timestamp serves every caller, so taps on different views count against each other.
 */
package com.talveria.app.manager;

import android.os.SystemClock;

/**
 * 防重复点击：两次调用间隔小于 500 毫秒算重复
 */
public final class DoubleClickHelper {

    private static long sLastTime;

    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean doubleClick = now - sLastTime < 500;
        // Stored even on a repeat, so taps 400 ms apart keep returning true.
        sLastTime = now;
        return doubleClick;
    }
}
