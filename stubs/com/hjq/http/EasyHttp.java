// Stand-in for EasyHttp's EasyHttp entry point: requests tied to a lifecycle (they end with it).
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.PostRequest;

public final class EasyHttp {

    private EasyHttp() {
    }

    public static PostRequest post(LifecycleOwner lifecycle) {
        return new PostRequest(lifecycle);
    }

    public static DownloadRequest download(LifecycleOwner lifecycle) {
        return new DownloadRequest(lifecycle);
    }
}
