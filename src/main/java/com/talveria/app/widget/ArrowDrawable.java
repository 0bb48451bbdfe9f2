/*
 * Paints a view background as one filled path: a rounded rectangle shrunk by the arrow height on
 * the arrow's side, plus a triangle out of that edge. The Builder gathers the settings, and
 * apply() wraps it in a new drawable set as the view's background. Only the color is copied at
 * construction; every other field is read from the same Builder at each draw, so later Builder
 * changes alter the shape but not the color. Alpha and the color filter go to the single Paint.
 */
package com.talveria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 带小三角的圆角背景：三角在上边或下边（arrowOrientation），水平位置靠左、居中或靠右（arrowGravity）再偏移 arrowOffsetX
 */
public class ArrowDrawable extends Drawable {

    private final Builder mBuilder;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private ArrowDrawable(Builder builder) {
        mBuilder = builder;
        mPaint.setColor(builder.mBackgroundColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int arrow = mBuilder.mArrowSize;
        // Any orientation other than Gravity.TOP puts the arrow at the bottom.
        boolean top = mBuilder.mArrowOrientation == Gravity.TOP;
        // The arrow edge is moved in by the arrow height, e.g. bounds top 0 with arrow 16 gives a
        // body top of 16.
        RectF body = new RectF(bounds.left, bounds.top + (top ? arrow : 0), bounds.right, bounds.bottom - (top ? 0 : arrow));
        float x;
        if (mBuilder.mArrowGravity == Gravity.LEFT) {
            // The apex sits radius plus arrow in from the edge so the base, arrow wide on each
            // side, starts where the corner ends: left 0, radius 8, arrow 16 gives x 24 and a base
            // from 8 to 40. Any gravity other than LEFT or RIGHT centers it.
            x = bounds.left + mBuilder.mRadius + arrow;
        } else if (mBuilder.mArrowGravity == Gravity.RIGHT) {
            x = bounds.right - mBuilder.mRadius - arrow;
        } else {
            x = bounds.centerX();
        }
        // The offset is added after placement, so a large one can push the base onto a corner or
        // past the bounds.
        x += mBuilder.mArrowOffsetX;
        mPath.reset();
        mPath.addRoundRect(body, mBuilder.mRadius, mBuilder.mRadius, Path.Direction.CW);
        float edge = top ? body.top : body.bottom;
        // Base on the body edge, apex on the bounds edge: the triangle is arrow high and twice
        // arrow wide.
        mPath.moveTo(x - arrow, edge);
        mPath.lineTo(x, top ? bounds.top : bounds.bottom);
        mPath.lineTo(x + arrow, edge);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners and the space beside the triangle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        private int mArrowOrientation = Gravity.TOP;
        private int mArrowGravity = Gravity.CENTER;
        private int mArrowOffsetX;
        /**
         * In pixels; the default 0 gives square corners.
         */
        private int mRadius;
        /**
         * The default 0 is fully transparent.
         */
        private int mBackgroundColor;
        private final int mArrowSize;

        public Builder(Context context) {
            // 6 dp in pixels, truncated: density 2.75 gives 16.5, kept as 16.
            mArrowSize = (int) (6 * context.getResources().getDisplayMetrics().density);
        }

        public Builder setArrowOrientation(int gravity) {
            mArrowOrientation = gravity;
            return this;
        }

        public Builder setArrowGravity(int gravity) {
            mArrowGravity = gravity;
            return this;
        }

        public Builder setArrowOffsetX(int offsetX) {
            mArrowOffsetX = offsetX;
            return this;
        }

        public Builder setRadius(int radius) {
            mRadius = radius;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public void apply(View view) {
            view.setBackground(new ArrowDrawable(this));
        }
    }
}
