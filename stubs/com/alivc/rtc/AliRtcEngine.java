// Stand-in for the Aliyun RTC SDK's AliRtcEngine (com.alivc.rtc, not served): a plain stand-in for the real-time
// audio service. It keeps the channel this app has joined and reports join results to its listener on the main
// thread; no audio is carried. A join needs a channel id, a user id and a token (appId, nonce and timestamp are kept
// only: there is no RTC server to check them).
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AliRtcEngine {

    /** Join results: 0 joined; otherwise the reason it was refused. */
    public static final int ERR_OK = 0;
    public static final int ERR_INVALID_AUTH = -1;
    public static final int ERR_ALREADY_JOINED = -2;

    public interface EventListener {
        void onJoinChannelResult(int result, String channel, String userId);
    }

    private static AliRtcEngine sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private EventListener mListener;
    private String mChannel;

    private AliRtcEngine() {
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AliRtcEngine();
        }
        return sInstance;
    }

    public void setRtcEngineEventListener(EventListener listener) {
        mListener = listener;
    }

    /** Answers through onJoinChannelResult. */
    public void joinChannel(AliRtcAuthInfo info, String userName) {
        int result;
        if (mChannel != null) {
            result = ERR_ALREADY_JOINED;
        } else if (info == null || TextUtils.isEmpty(info.getChannelId()) || TextUtils.isEmpty(info.getUserId())
                || TextUtils.isEmpty(info.getToken())) {
            result = ERR_INVALID_AUTH;
        } else {
            result = ERR_OK;
            mChannel = info.getChannelId();
        }
        String channel = info == null ? null : info.getChannelId();
        String userId = info == null ? null : info.getUserId();
        mMain.post(() -> {
            if (mListener != null) {
                mListener.onJoinChannelResult(result, channel, userId);
            }
        });
    }

    public void leaveChannel() {
        mChannel = null;
    }

    /** Leaves any channel and forgets the listener; getInstance then makes a new engine. */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mChannel = null;
            sInstance.mListener = null;
            sInstance.mMain.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }
}
