/*
 * Request descriptor that updates the unread state for one message id and one peer uid. Both
 * values are sent as parameters, and the reply type has no fields.
 */
package com.talveria.app.http.api.chat;

import com.hjq.http.config.IRequestApi;

public class UpdateUnreadApi implements IRequestApi {

    private String msgId;
    private String uid;

    /**
     * Only msgId has a getter; uid can be set but cannot be read back from this object.
     */
    public String getMsgId() {
        return msgId;
    }

    public UpdateUnreadApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public UpdateUnreadApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/updateUnread";
    }


    public final  class DataBean{

    }
}
