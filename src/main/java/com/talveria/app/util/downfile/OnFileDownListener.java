// The progress and outcome of DownLoadUtils.downLoadFile.
package com.talveria.app.util.downfile;

public interface OnFileDownListener {

    /**
     * code 0: under way; 1: done, result is the File; -1: failed, result is the Exception. progress in percent
     * (0 while the size is unknown), current and total in bytes (total -1 when the server gives no length).
     */
    void onFileDownStatus(int code, Object result, int progress, long current, long total);
}
