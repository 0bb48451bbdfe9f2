// Stand-in helper for EasyHttp's requests: main-thread delivery and ending a call with its lifecycle.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;

import okhttp3.Call;

final class Dispatch {

    private Dispatch() {
    }

    static EasyConfig config() {
        EasyConfig config = EasyConfig.getInstance();
        if (config == null) {
            throw new IllegalStateException("EasyConfig.with(client)...into() has not been called");
        }
        return config;
    }

    /** Runs now when on the main thread, else posts to it. */
    static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    static boolean alive(LifecycleOwner lifecycle) {
        return lifecycle.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /** Must be called on the main thread; the caller removes the observer when the call is done. */
    static LifecycleEventObserver cancelOnDestroy(LifecycleOwner lifecycle, Call call) {
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        lifecycle.getLifecycle().addObserver(observer);
        return observer;
    }
}
