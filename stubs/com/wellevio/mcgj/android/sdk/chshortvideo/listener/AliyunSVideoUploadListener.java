// Stand-in for the short-video SDK's AliyunSVideoUploadListener (not served): what RouterToActivity hears of a
// short-video upload (VideoLibraryInterface / VODSVideoUploadCallbackImpl call it).
package com.wellevio.mcgj.android.sdk.chshortvideo.listener;

public interface AliyunSVideoUploadListener {

    void uploadStart();

    /** videoId: the stored video (here its url on the backend); imgUrl: its cover's url. */
    void success(String videoId, String imgUrl);

    void fail(String msg);

    void retryResume();

    void uploadRetry(String input);

    /** Percent of the upload done (VODSVideoUploadCallbackImpl passes uploaded * 100 / total). */
    void progress(long soFarByte);
}
