// The "me" tab.
package com.talveria.app.http.api.main;

import com.hjq.http.config.IRequestApi;
import com.talveria.app.bean.UserTagsDTO;

import java.util.List;

import lombok.Getter;

/**
 * 我的：用户信息、会员卡（isVip 1）、标签、版本（version_up 1 显示升级按钮）、菜单 actions（分组的列表）
 */
public class MeIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        // No request fields, so the call sends no parameters of its own.
        return "/my/index";
    }

    @Getter
    public static class DataBean {
        private String title;
        private String avatar;
        private String area;
        /** 个人主页路由 */
        private String url;
        private String version;
        /**
         * A missing key reads as 0, so the upgrade button stays hidden unless the server sends 1.
         */
        private int version_up;
        private int isVip;
        /** 0 时 ghsvip / fusvip 标签显示为头像旁的徽章 */
        private int showLine;
        private List<UserTagsDTO> userTags;
        private VipPowerBean vipPower;
        /**
         * A list of lists: each inner list is one menu group in order, so groups and rows are
         * indexed separately, e.g. actions.get(1).get(0) is the first row of the second group.
         */
        private List<List<ActionsDTO>> actions;

        @Getter
        public static class VipPowerBean {
            private String title;
            private String bail;
            private String bailTitle;
        }

        /** 菜单项：t 为代码（wdsc、wdqg、wdbj、wdgz、yssz …），v 文字，pic 图标，url 路由 */
        @Getter
        public static class ActionsDTO {
            private String t;
            private String v;
            private String pic;
            private String url;
        }
    }
}
