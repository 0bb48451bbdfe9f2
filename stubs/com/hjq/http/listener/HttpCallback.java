// Stand-in for EasyHttp's HttpCallback: a listener that passes every callback on to another listener (may be null).
package com.hjq.http.listener;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener<Object> mListener;

    public HttpCallback(OnHttpListener<?> listener) {
        mListener = (OnHttpListener<Object>) listener;
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) {
            mListener.onStart(call);
        }
    }

    @Override
    public void onSucceed(T result) {
        if (mListener != null) {
            mListener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) {
            mListener.onEnd(call);
        }
    }
}
