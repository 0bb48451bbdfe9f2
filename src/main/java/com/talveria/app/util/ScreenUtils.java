/*
 * Delegates to DpUtils, so dp sizes round the same way through either class.
 */
package com.talveria.app.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return DpUtils.dp2px(context, dp);
    }
}
