// What a voice call needs to join its RTC channel.
package com.talveria.app.ui.rtc.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

/**
 * 语音通话频道信息（GetChanneIDApi、RctTokenApi 的应答 data.data）
 */
public class AliUserInfoResponse {

    /** 放进 Intent 交给通话页，须可序列化 */
    @Getter
    public static class AliUserInfo implements Serializable {
        private String channelId;
        private String toUserAvatar;
        /** 加入频道的鉴权 */
        private String appId;
        private String userId;
        private String nonce;
        private long timestamp;
        private String token;
        private List<String> gslb;
    }
}
