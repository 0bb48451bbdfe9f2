/*
 * A RelativeLayout that still applies system-window insets but without a top inset.
 */
package com.talveria.app.webview.htmlcontainer.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 全屏效果布局
 */
public class LBQFullScreenLayout extends RelativeLayout {
    public LBQFullScreenLayout(Context context) {
        super(context);
    }

    public LBQFullScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBQFullScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The Rect is edited before super reads it, so a top of 0 adds no top padding while left,
        // right and bottom keep their values.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
