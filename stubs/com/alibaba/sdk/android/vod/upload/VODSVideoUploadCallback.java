// Stand-in for the Aliyun VOD upload SDK's VODSVideoUploadCallback (com.alibaba.sdk.android.vod.upload, not served):
// the events of a short-video upload, as VODSVideoUploadCallbackImpl handles them. Called on the main thread.
package com.alibaba.sdk.android.vod.upload;

public interface VODSVideoUploadCallback {

    /** videoId: here the stored video's url on the backend; imageUrl: the stored cover's url ("" without a cover). */
    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploadedSize, long totalSize);

    /** A failed request is being tried again. */
    void onUploadRetry(String code, String message);

    /** A request tried again went through; the upload goes on. */
    void onUploadRetryResume();

    /** Asked when the STS credentials ran out; the stand-in never checks them, so it never asks. */
    void onSTSTokenExpried();
}
