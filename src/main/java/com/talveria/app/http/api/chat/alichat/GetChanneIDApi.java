/*
 * Request descriptor for the channel id to use with the user uid. The reply's data field reuses
 * AliUserInfoResponse.AliUserInfo, the same type that RctTokenApi returns.
 */
package com.talveria.app.http.api.chat.alichat;

import com.talveria.app.ui.rtc.bean.AliUserInfoResponse;
import com.hjq.http.config.IRequestApi;

/**
 * 频道id
 */
public class GetChanneIDApi implements IRequestApi {

    private String uid;

    public GetChanneIDApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/getChannelId";
    }


    public final  class DataBean{

        /**
         * Stays null unless the reply fills it, so callers check it before reading.
         */
        private AliUserInfoResponse.AliUserInfo data;

        public AliUserInfoResponse.AliUserInfo getData() {
            return data;
        }

        public void setData(AliUserInfoResponse.AliUserInfo data) {
            this.data = data;
        }
    }
}
