// Stand-in for EasyHttp's DownloadRequest: GETs a URL into a file, reporting progress on the main thread.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyLog;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest {

    private final LifecycleOwner mLifecycle;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycle) {
        mLifecycle = lifecycle;
    }

    /** GET is the only method there is. */
    public DownloadRequest method(HttpMethod method) {
        // The argument is ignored and every download is a GET, unlike EasyHttp, whose
        // DownloadRequest sends the request with the method given here.
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * onStart, onProgress, then onComplete or onError (the partial file is deleted), then onEnd,
     * all on the main thread; nothing once the lifecycle is destroyed (the call is then cancelled).
     */
    public void start() {
        Call call = Dispatch.config().getClient().newCall(new Request.Builder().url(mUrl).build());
        EasyLog.print("DOWNLOAD " + mUrl + " -> " + mFile);
        Dispatch.onMain(() -> {
            if (!Dispatch.alive(mLifecycle)) {
                return;
            }
            mListener.onStart(mFile);
            LifecycleEventObserver observer = Dispatch.cancelOnDestroy(mLifecycle, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    finish(e);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            throw new ResponseException("responseCode：" + response.code() + "，message：" + response.message(), response);
                        }
                        File parent = mFile.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        long total = body.contentLength();
                        long done = 0;
                        int last = -1;
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                int progress = total > 0 ? (int) (done * 100 / total) : -1;
                                if (progress != last) {
                                    last = progress;
                                    Dispatch.onMain(() -> {
                                        if (Dispatch.alive(mLifecycle)) {
                                            mListener.onProgress(mFile, progress);
                                        }
                                    });
                                }
                            }
                        }
                        finish(null);
                    } catch (Exception e) {
                        mFile.delete();
                        finish(e);
                    }
                }

                private void finish(Exception error) {
                    Dispatch.onMain(() -> {
                        mLifecycle.getLifecycle().removeObserver(observer);
                        if (!Dispatch.alive(mLifecycle)) {
                            return;
                        }
                        if (error == null) {
                            mListener.onComplete(mFile);
                        } else {
                            mListener.onError(mFile, error);
                        }
                        mListener.onEnd(mFile);
                    });
                }
            });
        });
    }
}
