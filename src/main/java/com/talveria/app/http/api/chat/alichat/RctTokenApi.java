/*
 * Request descriptor for a real-time call token for the given channel id. The token data arrives
 * under data as AliUserInfoResponse.AliUserInfo.
 */
package com.talveria.app.http.api.chat.alichat;

import com.talveria.app.ui.rtc.bean.AliUserInfoResponse;
import com.hjq.http.config.IRequestApi;

public class RctTokenApi implements IRequestApi {

    private String channelId;

    public RctTokenApi setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }


    @Override
    public String getApi() {
        return "/message/getRtcToken";
    }


    public final  class DataBean{

        /**
         * Same type as the reply of GetChanneIDApi, so one piece of code can handle both replies;
         * it stays null unless the reply fills it.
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
