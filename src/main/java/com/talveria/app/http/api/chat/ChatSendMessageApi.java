/*
 * Request descriptor that sends a text message to the user uid, with an integer type and the
 * content. The reply maps its single field l to a MessageBean. The fields match ChatSendCarApi but
 * the endpoint differs.
 */
package com.talveria.app.http.api.chat;

import com.hjq.http.config.IRequestApi;

public class ChatSendMessageApi implements IRequestApi {

    private String uid;

    /**
     * Primitive int, so an unset type is sent as 0.
     */
    private int type;
    private String content;

    public ChatSendMessageApi setType(int type) {
        this.type = type;
        return this;
    }

    public ChatSendMessageApi setContent(String content) {
        this.content = content;
        return this;
    }

    public ChatSendMessageApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/messageSendText";
    }


    public final class DataBean {

        private MessageBean l;

        public MessageBean getL() {
            return l;
        }

        public void setL(MessageBean l) {
            this.l = l;
        }
    }
}
