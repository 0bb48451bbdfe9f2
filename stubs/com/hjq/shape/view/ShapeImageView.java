// Stand-in for ShapeView's ShapeImageView: an AppCompatImageView whose background is drawn by its ShapeDrawableBuilder.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeImageView extends AppCompatImageView {

    private ShapeDrawableBuilder mShapeDrawableBuilder;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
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
