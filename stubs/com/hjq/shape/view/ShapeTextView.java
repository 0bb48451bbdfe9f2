// Stand-in for ShapeView's ShapeTextView: an AppCompatTextView whose background is drawn by its ShapeDrawableBuilder.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeTextView extends AppCompatTextView {

    private ShapeDrawableBuilder mShapeDrawableBuilder;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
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
