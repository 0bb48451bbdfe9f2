// Stand-in for the Aliyun RTC SDK's AliRtcAuthInfo (com.alivc.rtc, not served): the credentials of one channel
// join, as the app's backend hands them out (RctTokenApi).
package com.alivc.rtc;

public class AliRtcAuthInfo {

    private String channelId;
    private String appId;
    private String userId;
    private String nonce;
    private long timestamp;
    private String token;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
