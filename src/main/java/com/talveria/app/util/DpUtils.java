/*
 * Converts dp to pixels using the screen density; dip2px does the same conversion.
 */
package com.talveria.app.util;

import android.content.Context;

/**
 * dp 转 px
 */
public class DpUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
