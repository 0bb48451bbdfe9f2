// The customer-service contacts.
package com.talveria.app.http.api.main;

import com.hjq.http.config.IRequestApi;

import java.util.List;

import lombok.Getter;

/**
 * 客服列表：t 为 "msg" 时 value 是客服 uid（进聊天），否则 value 是电话号码
 */
public class HomeKeFuApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/index/kefu";
    }

    @Getter
    public static class DataBean {
        private List<KefuDTO> kefu;

        /** 调用方把整项经 Gson 转成 Map 后读 t、value */
        @Getter
        public static class KefuDTO {
            private String title;
            private String t;
            private String value;
        }
    }
}
