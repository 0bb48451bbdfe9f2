/*
 * Request descriptor that sends a message to another user. It carries the recipient uid, an
 * integer type and the content. The reply wraps the resulting message in its single field l.
 */
package com.talveria.app.http.api.chat;

import com.hjq.http.config.IRequestApi;

/**
 * 发送消息
 */
public class ChatSendCarApi implements IRequestApi {

    private String uid;

    /**
     * Primitive int, so an unset type is sent as 0.
     */
    private int type;
    private String content;

    public ChatSendCarApi setType(int type) {
        this.type = type;
        return this;
    }

    public ChatSendCarApi setContent(String content) {
        this.content = content;
        return this;
    }

    public ChatSendCarApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/sendMessageOthen";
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
