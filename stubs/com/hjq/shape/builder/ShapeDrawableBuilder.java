// Stand-in for ShapeView's ShapeDrawableBuilder: keeps a Shape* view's shape values (taken at first from the
// background the view has when the builder is first asked for) and draws them into the view as a GradientDrawable.
package com.hjq.shape.builder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ShapeDrawableBuilder {

    private final View mView;
    private int mShape = GradientDrawable.RECTANGLE;
    private float mRadius;
    private float[] mRadii;
    private int mSolidColor = Color.TRANSPARENT;
    private int[] mGradientColors;
    private GradientDrawable.Orientation mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int mStrokeColor;
    private int mStrokeWidth;

    /**
     * The library's builder takes its starting values from the view's XML shape attributes; this
     * stub reads no attributes at all.
     */
    public ShapeDrawableBuilder(View view) {
        mView = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            mSolidColor = ((ColorDrawable) background).getColor();
        } else if (background instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) background;
            mShape = drawable.getShape();
            mRadius = drawable.getCornerRadius();
            mRadii = drawable.getCornerRadii();
            ColorStateList color = drawable.getColor();
            if (color != null) {
                mSolidColor = color.getDefaultColor();
            }
            mGradientColors = drawable.getColors();
            mOrientation = drawable.getOrientation();
        }
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        mSolidColor = color;
        mGradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientColors(int startColor, int endColor) {
        mGradientColors = new int[]{startColor, endColor};
        return this;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public ShapeDrawableBuilder setStrokeWidth(int width) {
        mStrokeWidth = width;
        return this;
    }

    /** Draws the current values as the view's background. */
    public void intoBackground() {
        // This draws one plain GradientDrawable, while the library's builder can also draw
        // pressed, disabled and other state colors.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mShape);
        if (mRadii != null) {
            drawable.setCornerRadii(mRadii);
        } else {
            drawable.setCornerRadius(mRadius);
        }
        if (mGradientColors != null) {
            drawable.setOrientation(mOrientation);
            drawable.setColors(mGradientColors);
        } else {
            drawable.setColor(mSolidColor);
        }
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        mView.setBackground(drawable);
    }
}
