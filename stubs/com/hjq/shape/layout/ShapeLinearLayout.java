// Stand-in for ShapeView's ShapeLinearLayout: a LinearLayout whose background is drawn by its ShapeDrawableBuilder.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;
import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeLinearLayout extends LinearLayout {

    private ShapeDrawableBuilder mShapeDrawableBuilder;

    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Made on first use, from the background the view has then. */
    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        if (mShapeDrawableBuilder == null) {
            mShapeDrawableBuilder = new ShapeDrawableBuilder(this);
        }
        return mShapeDrawableBuilder;
    }
}
