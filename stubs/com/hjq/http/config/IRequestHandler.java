// Stand-in for EasyHttp's IRequestHandler: turns a response into the listener's result, or an error into the exception it gets.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /** Runs on a background thread; type is the listener's generic type argument. */
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;

    /** Runs on a background thread; the returned exception goes to the listener's onFail. */
    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);

    /** No cache mode is offered by this stand-in, so these two are never called by it. */
    default Object readCache(LifecycleOwner lifecycle, IRequestApi api, Type type) {
        return null;
    }

    default boolean writeCache(LifecycleOwner lifecycle, IRequestApi api, Response response, Object result) {
        return false;
    }
}
