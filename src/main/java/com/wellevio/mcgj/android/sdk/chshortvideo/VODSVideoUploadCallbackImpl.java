/*
 * Forwards VOD short-video upload events to an AliyunSVideoUploadListener. On success or failure
 * it releases the upload client after notifying the listener. Retries and progress are passed on,
 * and the client stays alive through them. The class is abstract because token expiry is left for
 * a subclass to handle.
 */
package com.wellevio.mcgj.android.sdk.chshortvideo;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.wellevio.mcgj.android.sdk.chshortvideo.listener.AliyunSVideoUploadListener;

public abstract class VODSVideoUploadCallbackImpl implements VODSVideoUploadCallback {
    private VODSVideoUploadClient mClient;
    private AliyunSVideoUploadListener mAliyunSVideoUploadListener;

    public VODSVideoUploadCallbackImpl(VODSVideoUploadClient client,AliyunSVideoUploadListener listener){
        this.mClient=client;
        this.mAliyunSVideoUploadListener = listener;
    }

    @Override
    public void onUploadSucceed(String videoId, String imageUrl) {
        mAliyunSVideoUploadListener.success(videoId,imageUrl);
        mClient.release();
    }

    @Override
    public void onUploadFailed(String code, String message) {
        // Only the message reaches the listener; the error code is dropped.
        mAliyunSVideoUploadListener.fail(message);
        mClient.release();
    }

    @Override
    public void onUploadProgress(long uploadedSize, long totalSize) {
        // Bytes become a whole percent by integer division, e.g. 512 of 2048 gives 512*100/2048 =
        // 25. Multiplying first keeps precision, and a totalSize of 0 throws ArithmeticException.
        mAliyunSVideoUploadListener.progress(uploadedSize*100/totalSize);
    }

    @Override
    public void onUploadRetry(String code, String message) {
        mAliyunSVideoUploadListener.uploadRetry(message);
    }

    @Override
    public void onUploadRetryResume() {
        mAliyunSVideoUploadListener.retryResume();
    }

}
