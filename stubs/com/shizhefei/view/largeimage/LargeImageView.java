// Stand-in for LargeImageView's LargeImageView: an ImageView that shows the whole given bitmap, fitted to the view.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LargeImageView extends AppCompatImageView {

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
