/*
 * Wraps Glide loads into an ImageView. The cropping helpers run CenterCrop first, so any corner
 * rounding is cut from the already-cropped image, while loadImgRound2 rounds the uncropped image.
 */
package com.talveria.app.http.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 图片加载：按比例位的图（1:1、2:1、3:4）居中裁剪，圆角图按给定像素半径
 */
public class GlideUtils {

    public static void loadImg1_1(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /**
     * Same call as loadImg1_1; the 2:1 shape comes only from the ImageView's size.
     */
    public static void loadImg2_1(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void loadImg3_4Round(Context context, String url, ImageView imageView, int radius) {
        loadImgRound(context, url, imageView, radius);
    }

    public static void loadImgRound(Context context, String url, ImageView imageView, int radius) {
        // Glide's RoundedCorners rejects a radius of 0 or less, so Math.max turns such values into
        // 1 px, e.g. 0 or -5 becomes 1.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))).into(imageView);
    }

    public static void loadImgRound(Context context, String url, ImageView imageView, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // GranularRoundedCorners takes top-left, top-right, bottom-right, bottom-left, so the last
        // two parameters are passed on in swapped order here.
        Glide.with(context).load(url).transform(new CenterCrop(),
                new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft)).into(imageView);
    }

    /** 不裁剪，整图缩放后加圆角 */
    public static void loadImgRound2(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).transform(new RoundedCorners(Math.max(radius, 1))).into(imageView);
    }
}
