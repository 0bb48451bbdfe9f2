/*
 * Converts bitmaps to and from Base64 and writes them into the device's shared picture storage,
 * with a nested RouterUtil that runs a whole save for a routed request. RouterUtil.save decodes a
 * Base64 payload and saveUrl loads a URL, both through Glide; each picks saveImageToGalleryO on
 * Android Q and later or saveImageToGallery before it. Whether a non-empty path came back is
 * passed to callbackSave, which fires the Router callback for the request code and then shows a
 * toast on the activity's UI thread.
 */
package com.talveria.app.webview.htmlcontainer.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talveria.app.R;
import com.lanvitor.android.router.core.Router;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

public class LBQBitmapUtil {
    /**
     * 将图片转换为Base64编码
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays null when the bitmap is null or compression throws, so callers must handle a null
        // result.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 drops any alpha channel; these compressed bytes, not the
                // bitmap, are what get encoded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // below still returns the compressed bytes.
                baos.close();

                // Base64.DEFAULT wraps the output with line breaks every 76 characters.
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * base64转bitmap
     */
    public static Bitmap base64ToBitmap(String base64Str) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image; a data-URL prefix must be
        // stripped first, as RouterUtil.save does.
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存图片到相册
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), AppUtils.getAppName());
        // appDir sits directly under the external storage root, so mkdir is enough; if it fails,
        // null is returned and RouterUtil reports the failure toast.
        if (!appDir.exists()) {
            if (!appDir.mkdir()) return null;
        }
        // The name comes from the clock, e.g. IMG_1234.png for a clock value of 1234 ms.
        String fileName = "IMG_" + System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream on every path; either exception returns null, so no
        // scan broadcast is sent for a partial file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        //通知图库更新
        String absolutePath = file.getAbsolutePath();
        // The scan broadcast asks the media scanner to index the new file; the absolute path is
        // returned and serves as the success marker.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + absolutePath)));
        return absolutePath;
    }

    /**
     * 适配Android Q,保存图片到相册
     */
    public static String saveImageToGalleryO(Context context, Bitmap bmp) {
        // Stays null unless MediaStore gave an output stream, and that null is how RouterUtil
        // detects failure.
        String filePath = null;
        String fileName = "IMG_" + System.currentTimeMillis() + ".png";
        String folderName = "/photo/";

        FileOutputStream fos = null;
        OutputStream outputStream = null;
        File file = null;
        BufferedInputStream bis = null;
        try {
            // The PNG is first written to a temporary file in the app-specific pictures folder,
            // then copied into MediaStore, and the temporary file is deleted in finally.
            File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/"
                    + context.getPackageName() + folderName);
            if (!dir.exists()) dir.mkdirs();

            file = new File(dir, fileName);

            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.TITLE, "Image.png");
            // RELATIVE_PATH places the MediaStore entry under Pictures/ in shared storage; this
            // column exists only from Android Q, which is why RouterUtil calls this method only
            // when SDK_INT >= Q.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");

            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            // insert returns null on failure, which leaves outputStream null, skips the copy and
            // makes the method return null.
            Uri insertUri = resolver.insert(external, values);
            bis = new BufferedInputStream(new FileInputStream(file));

            if (insertUri != null)
                outputStream = resolver.openOutputStream(insertUri);

            if (outputStream != null) {
                // Copies in 4 KB chunks of 4096 bytes; read returns -1 at end of file.
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            }
            //通知更新相册
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            // Callers only test this path for emptiness; the file it names is removed in finally,
            // and the kept copy is the one at insertUri.
            filePath = outputStream != null ? file.getPath() : null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
                if (outputStream != null) outputStream.close();
                if (bis != null) bis.close();

                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Entry points that save an image on behalf of a routed request; each successful image load
     * ends in callbackSave, which reports under the caller's request code.
     */
    public static class RouterUtil {
        public static void save(final Context context, final int requestCode, String base64Data) {

            // Strips a data-URL prefix: for "data:image/png;base64,xyz" split gives two parts and
            // the last, "xyz", is kept; input without a comma is used whole.
            String[] split = base64Data.split(",");
            final String base64Body;
            if (split.length > 1) {
                base64Body = split[split.length - 1];
            } else {
                base64Body = base64Data;
            }


            // Glide must be started on the main thread; it decodes in the background and delivers
            // onResourceReady on the main thread, and the save runs there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Decoding runs on the main thread inside the posted Runnable, after the
                    // prefix has been stripped on the caller's thread.
                    byte[] bytes = Base64.decode(base64Body, Base64.DEFAULT);

                    Glide.with(context)
                            .asBitmap()
                            .load(bytes)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    String url;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        url = saveImageToGalleryO(context, resource);
                                    } else {
                                        url = saveImageToGallery(context, resource);
                                    }

                                    // A null or empty path counts as a failed save.
                                    callbackSave(context, requestCode, !TextUtils.isEmpty(url));
                                }
                            });
                }
            });
        }

        /**
         * Picks the message from string resources first, so the text is ready before the Router
         * callback and the UI-thread post.
         */
        private static void callbackSave(Context context, int requestCode, boolean isSaveSucc) {
            final String msg;

            if (isSaveSucc) {
                msg = context.getResources().getString(R.string.common_save_success);
            } else {
                msg = context.getResources().getString(R.string.common_save_error);
            }

            // The callback gets an empty map whether the save succeeded or failed, so success
            // shows only in the toast.
            Router.invokeCallback(requestCode, Collections.emptyMap());

            // The toast appears only when the context is an Activity; with any other context the
            // Router callback still fires but nothing is shown.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(msg);
                    }
                });
            }
        }


        /**
         * Unlike save, this starts Glide on the calling thread without posting to the main looper,
         * and a null url returns without invoking the Router callback.
         */
        public static void saveUrl(final Context context, final int requestCode, String url) {

            if (url == null) {
                return;
            }

            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            String retUrl;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                retUrl = saveImageToGalleryO(context, resource);
                            } else {
                                retUrl = saveImageToGallery(context, resource);
                            }

                            callbackSave(context, requestCode, !TextUtils.isEmpty(retUrl));
                        }
                    });


        }
    }
}
