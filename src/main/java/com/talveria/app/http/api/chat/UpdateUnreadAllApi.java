/*
 * Request descriptor for a parameterless call to the update-all-unread endpoint. Its reply type
 * has no fields.
 */
package com.talveria.app.http.api.chat;

import com.hjq.http.config.IRequestApi;

/**
 * 清除用户消息消息
 */
public class UpdateUnreadAllApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/message/updateUnreadAll";
    }


    public final  class DataBean{

    }
}
