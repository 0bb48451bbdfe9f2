// The conversation list of the message tab.
package com.talveria.app.http.api.main;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hjq.http.config.IRequestApi;
import com.talveria.app.ui.base.action.PageBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 会话列表：第 1 页带 unreadNum 总未读、isMessageSet（1 显示设置入口）和置顶的客服会话 kefu
 */
public class HomeMessageApi implements IRequestApi {

    private int page;

    public HomeMessageApi setPage(int page) {
        this.page = page;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/index";
    }

    @Getter
    public static class DataBean {
        private int unreadNum;
        private int isMessageSet;
        private ListDTO kefu;
        private List<ListDTO> list;
        private PageBean page;

        @Getter
        public static class ListDTO implements MultiItemEntity {
            // item type = field itemType: 0 a conversation (can be deleted), 1 the customer-service row (MessageFragment sets 1)
            @Setter
            private int itemType;
            private String uid;
            private String name;
            private String avatar;
            private String content;
            private String pdate;
            private int isVip;
            private int unreadNum;
            private int isShield;
        }
    }
}
