/*
 * Callbacks for the RTC-based pusher: room and connection events, network quality, mixed-stream
 * transcoding results, the push and background music lifecycles, first-frame and first-packet
 * timings, statistics, authentication expiry and errors. Most parameters use push-side types such
 * as AlivcLiveNetworkQuality and AlivcLivePushError, which RtcEnumMapper produces.
 * onRtcConnectionStatusFailed and onPushStatistics take engine types directly.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.rtc.AliRtcEngine;

interface RtcEventListener {
    void onSystemError(AlivcLivePushError error);
    void onRemoteUserEnterRoom(String userId);
    void onBye(int reason);
    void onReconnectStart();
    void onConnectFail(int reason, String msg);
    void onReconnectSuccess();
    void onNetworkQualityChange(AlivcLiveNetworkQuality upQuality, AlivcLiveNetworkQuality downQuality);
    void onRtcConnectionStatusFailed(AliRtcEngine.AliRtcConnectionStatusChangeReason reason);
    void onUpdateLiveMixTranscodingConfig(boolean success, String msg);
    void onLiveMixTranscodingStateChanged(String taskId, int state, int errorCode);
    void onPushStarted();
    void onPushStopped();
    void onPushPaused();
    void onPushResumed();
    void onBGMStarted();
    void onBGMStopped();
    void onBGMProgress(long progress, long duration);
    void onBGMCompleted();
    void onBGMOpenFailed();
    void onBGMPaused();
    void onBGMResumed();
    void onNetworkPoor();
    void onConnectRecovery();
    void onFirstFramePreviewed();
    void onFirstVideoPacketSent(int timeCost);
    void onFirstAudioPacketSent(int timeCost);
    /**
     * Delivers the overall, local audio and local video statistics together in a single call.
     */
    void onPushStatistics(AliRtcEngine.AliRtcStats stats,
                          AliRtcEngine.AliRtcLocalAudioStats audioStats,
                          AliRtcEngine.AliRtcLocalVideoStats videoStats);
    void onMicrophoneVolumeUpdate(int volume);
    void onAuthInfoWillExpire();
    void onAuthInfoExpired();
    void onPreviewStarted();

    void onError(int code, String message);
}
