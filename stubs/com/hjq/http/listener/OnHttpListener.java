// Stand-in for EasyHttp's OnHttpListener: result callbacks of a request, all on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    default void onStart(Call call) {
    }

    void onSucceed(T result);

    /** cache is always false here (no cache mode); the default hands on to onSucceed(result). */
    default void onSucceed(T result, boolean cache) {
        onSucceed(result);
    }

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}
