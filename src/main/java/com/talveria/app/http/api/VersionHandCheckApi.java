// Version check on request (RouterToManager.updateVersion with a request flag).
package com.talveria.app.http.api;

import com.hjq.http.config.IRequestApi;

import lombok.Getter;

/**
 * 手动检查更新：应答 l 为版本信息（version 数字串、type 1 强制更新、content 含字面 \n、url 下载地址、downType）。
 * VersionCheckApi 与 VersionHandCheckApi 的 DataBean 形状相同，调用方会混用。
 */
public class VersionHandCheckApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/public/versionHandCheck";
    }

    @Getter
    public static class DataBean {
        private VersionBean l;

        @Getter
        public static class VersionBean {
            private String version;
            private int type;
            private String content;
            private String url;
            private String downType;
        }
    }
}
