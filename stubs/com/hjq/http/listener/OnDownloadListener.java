// Stand-in for EasyHttp's OnDownloadListener: download callbacks, all on the main thread.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    void onStart(File file);

    /** progress 0..100; only called when the server gives the length */
    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
