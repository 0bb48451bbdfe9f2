/*
 * Request descriptor that deletes the chat session with the user whose uid it carries. The reply
 * type has no fields.
 */
package com.talveria.app.http.api.chat;

import com.hjq.http.config.IRequestApi;

/**
 * 删除聊天记录
 */
public class DeleteMessageApi implements IRequestApi {

    private String uid;

    public DeleteMessageApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/deleteSession";
    }


    public final class DataBean {

    }
}
