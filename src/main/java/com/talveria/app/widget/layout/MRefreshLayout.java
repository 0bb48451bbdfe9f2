/*
 * Pull-to-refresh layout built on SmartRefreshLayout; only the constructor taking attributes
 * applies the color scheme 0xFF264AFF.
 */
package com.talveria.app.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 下拉刷新布局
 */
public class MRefreshLayout extends SmartRefreshLayout {

    public MRefreshLayout(Context context) {
        super(context);
    }

    public MRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(0xFF264AFF);
    }
}
