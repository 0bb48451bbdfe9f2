/*
 * Builds a parameterless request for "/message/messageCount". Its DataBean maps two int fields,
 * count and unreadNum, through Lombok getters and setters.
 */
package com.talveria.app.http.api.main;

import com.hjq.http.config.IRequestApi;

import lombok.Getter;
import lombok.Setter;

public class MessageCountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/message/messageCount";
    }


    @Getter
    @Setter
    public final class DataBean {

        private int count;

        private int unreadNum;

    }

}
