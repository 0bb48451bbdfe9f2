/*
 * A RelativeLayout with an 8dp rounded outline whose children are clipped to it; the radius is
 * converted with the screen density, so 8 × 2.75 gives 22 px.
 */
package com.talveria.app.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * 圆角裁剪的 RelativeLayout（圆角 8dp）
 */
public class RadiusRelativeLayout extends RelativeLayout {

    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's current size each time it is requested, so
                // the corners follow resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
