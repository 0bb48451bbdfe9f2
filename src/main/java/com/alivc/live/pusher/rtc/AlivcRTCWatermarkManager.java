/*
 * Queues watermark images added from Java and hands them to native code, which draws them over
 * video frames passed in as texture IDs. addWatermark copies a bitmap's pixels into a pending
 * entry. The next processFrame first flushes every pending entry to the native side, initializing
 * it once on the first non-empty flush, and then asks native code for the watermarked texture.
 * Until that first flush, frames pass through unchanged. destroy drops pending entries and
 * releases the native side, so a later watermark initializes it again. The public methods
 * synchronize on the instance, which guards the pending list and the initialized flag.
 */
package com.alivc.live.pusher.rtc;

import android.graphics.Bitmap;

import com.alivc.live.pusher.AlivcLivePushInstance;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.webrtc.utils.AlivcLog;

public class AlivcRTCWatermarkManager {


    static {
        // Runs when the class is first used, so the native libraries are loaded before any native
        // method below can be called.
        AlivcLivePushInstance.loadLibrariesOnce();
    }


    /**
     * One queued watermark: a copy of the bitmap bytes, the image size in pixels, and the
     * placement values computed in addWatermark. It is held until processFrame hands it to native
     * code.
     */
    private static class WatermarkData {
        public byte[] pixels;
        public int pixelCount;
        public int imageWidth;
        public int imageHeight;
        public float posX;
        public float posY;
        public float displayWidth;
        public float displayHeight;

        private WatermarkData() {
        }

        public WatermarkData(byte[] pixels, int pixelCount, int imageWidth, int imageHeight, float posX, float posY, float displayWidth, float displayHeight) {
            this.pixels = pixels;
            this.pixelCount = pixelCount;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.posX = posX;
            this.posY = posY;
            this.displayWidth = displayWidth;
            this.displayHeight = displayHeight;
        }

    }


    /**
     * Watermarks added since the last flush. It is only read or changed inside synchronized
     * methods, or in flushPendingWatermarks, which only processFrame calls.
     */
    private final ArrayList<WatermarkData> pendingWatermarks = new ArrayList<>();

    /**
     * Set by the first flush that has entries and cleared by destroy. While it is false,
     * processFrame returns the input texture as is.
     */
    private volatile boolean initialized = false;
    private long mHandle = 0;


    private native void nativeInit(
            long handle
    );

    private native void nativeDestroy();


    private native void nativeAddWaterMark(
            byte pixels[],
            int pixelsCount,
            int imageWidth,
            int imageHeight,
            float posX, float posY,
            float width, float height
    );


    private native int nativeProcessWatermark(
            int textureId,
            int width, int height
    );



    // Initializes the native side on first use and hands over all queued watermarks
    private void flushPendingWatermarks() {
        // With nothing queued, native code is neither initialized nor called, so a manager that
        // never received a watermark stays uninitialized.
        if (pendingWatermarks.isEmpty()) return;
        if (!initialized) {
            nativeInit(0);
            initialized = true;
        }

        for (WatermarkData item : pendingWatermarks) {
            // Null entries are skipped, although addWatermark itself only ever queues non-null
            // items.
            if (item == null) continue;

            nativeAddWaterMark(item.pixels, item.pixelCount,
                    item.imageWidth, item.imageHeight,
                    item.posX, item.posY,
                    item.displayWidth, item.displayHeight
            );
        }

        // Clearing after the loop keeps each watermark from being sent to native code again on
        // later frames.
        pendingWatermarks.clear();
    }


    /**
     * Meant to be called per video frame. The flush comes first so that watermarks added since the
     * previous frame are drawn on this one. Returns the texture ID produced by native code, or
     * textureId unchanged while nothing has been flushed.
     */
    public synchronized int processFrame(int textureId, int width, int height) {
        flushPendingWatermarks();
        return initialized ? nativeProcessWatermark(textureId, width, height) : textureId;
    }


    /**
     * 添加水印
     *
     * @param bitmap  水印图片
     * @param posX    水印图片在外部尺寸画布上占比的x坐标
     * @param posY    水印图片在外部尺寸画布上占比的y坐标
     * @param width   水印图片在外部画布上显示的宽度与外部画布宽度的比例
     * <p>
     * 例如：在一个宽高为(200, 400)的外部画布上加水印，其中水印图片为(100, 40) ，水印图片左上角坐标为(30, 30)，水印图片显示的宽度为100，高度为40，
     * 那么posX = 30 / 200  = 0.15，
     * posY = 30/ 400  = 0.075 width = 100/ 200  = 0.5.
     * </p>
     */
    public synchronized void addWatermark(Bitmap bitmap, float posX, float posY, float width) {
        AlivcLog.c("AlivcRTCWatermarkManager","addWaterMark, [" + posX + ", " + posY + "], w=" + width);
        // Zero passes this check; only negative values are rejected, and in that case nothing is
        // queued.
        if (posX < 0 || posY < 0 || width < 0) {
            AlivcLog.b("AlivcRTCWatermarkManager","invalid positions");
            return;
        }


        if (null == bitmap || bitmap.isRecycled()) {
            AlivcLog.b("AlivcRTCWatermarkManager","invalid bitmap, bitmap is null or bitmap is recycled!");
            return;
        }


        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // The buffer is sized at four bytes per pixel; for a 100x40 image that is 100*40*4 = 16000
        // bytes.
        int imageByteCount = imageWidth * imageHeight * 4; //RGBA
        byte[] imagePixels = new byte[imageByteCount];

        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(imagePixels));

        // Display height keeps the image's aspect ratio. With width 0.5 and a 100x40 image,
        // aspectRate = 0.5/100 = 0.005 and height = 0.005*40 = 0.2.
        float aspectRate = width / imageWidth;
        float height = aspectRate * imageHeight;

        WatermarkData item = new WatermarkData(
                imagePixels, imageByteCount,
                imageWidth, imageHeight,
                posX, posY,
                width, height);
        // Only queued here; native code receives the entry on the next processFrame call.
        pendingWatermarks.add(item);
    }

    public synchronized void destroy() {
        AlivcLog.c("AlivcRTCWatermarkManager","destroy");

        // Entries added but not yet flushed are discarded here, so they never reach native code.
        pendingWatermarks.clear();
        nativeDestroy();
        // Resetting the flag makes the manager reusable: the next addWatermark followed by
        // processFrame initializes native code again.
        initialized = false;
    }





}
