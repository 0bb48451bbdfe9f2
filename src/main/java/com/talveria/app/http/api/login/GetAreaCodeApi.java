/*
 * Describes a parameterless request to the login area-code path whose reply holds a list of
 * groups, each with its own list of code entries read through Lombok getters.
 */
package com.talveria.app.http.api.login;

import com.hjq.http.config.IRequestApi;

import java.util.List;

import lombok.Getter;

/**
 * 手机区号列表：分组 t（"common" 为常用），每组 l 为区号
 */
public class GetAreaCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/login/getAreaCode";
    }

    @Getter
    public static class DataBean {
        private List<CodesBean> codes;

        @Getter
        public static class CodesBean {
            private String t;
            private List<LBeanX> l;

            @Getter
            public static class LBeanX {
                private String name;
                private String name1;
                private String value;
                /**
                 * An int flag, so a missing key reads as 0.
                 */
                private int choose;
            }
        }
    }
}
