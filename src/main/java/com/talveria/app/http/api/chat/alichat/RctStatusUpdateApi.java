/*
 * Request descriptor that reports an integer status for a channel id. The reply type has no
 * fields.
 */
package com.talveria.app.http.api.chat.alichat;

import com.hjq.http.config.IRequestApi;

public class RctStatusUpdateApi implements IRequestApi {

    /**
     * Primitive int, so an unset status is sent as 0; call setStatus before sending.
     */
    private int status;

    private String channelId;

    public RctStatusUpdateApi setStatus(int status) {
        this.status = status;
        return this;
    }

    public RctStatusUpdateApi setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }



    @Override
    public String getApi() {
        return "/message/rtcStatusUpdate";
    }


    public final  class DataBean{

    }
}
