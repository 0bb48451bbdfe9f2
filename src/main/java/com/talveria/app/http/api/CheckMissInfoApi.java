// Asks whether the user must fill in missing profile data.
package com.talveria.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

import lombok.Getter;

/**
 * 检查缺失资料：showBox 为 1 时弹出 PerfectDialog（title、bottom 勾选文字、from 里 t 为 name / email 的输入项）
 */
public class CheckMissInfoApi implements IRequestApi {

    private String type;

    public CheckMissInfoApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "/my/checkMissInfo";
    }

    @Getter
    public static class DataBean {
        private int showBox;
        private String title;
        private String bottom;
        private List<FromBean> from;

        @Getter
        public static class FromBean {
            private String t;
            private String placeholder;
            private String value;
        }
    }
}
