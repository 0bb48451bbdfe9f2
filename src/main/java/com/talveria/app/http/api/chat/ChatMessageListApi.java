// One page of a conversation.
package com.talveria.app.http.api.chat;

import com.hjq.http.config.IRequestApi;

import java.util.List;

import lombok.Getter;

/**
 * 聊天记录：lastId 为 "0" 取最新一页，否则取该消息之前的一页；uid 为对方。
 * 应答 l：isKefu（1 客服会话）、title 对方名称、lastTime、language 常用语、actions 菜单、l 消息（旧的在前）
 */
public class ChatMessageListApi implements IRequestApi {

    /**
     * Since l holds the oldest message first, the next older page starts before the id of the
     * current page's first message.
     */
    private String lastId;
    /**
     * The other party's uid, the same side as MessageBean.uid.
     */
    private String uid;

    public ChatMessageListApi setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }

    public ChatMessageListApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/messageList";
    }

    @Getter
    public static class DataBean {
        private LBean l;

        @Getter
        public static class LBean {
            /**
             * 1 when the conversation is with customer service.
             */
            private int isKefu;
            private String title;
            private String lastTime;
            /**
             * Stock phrases offered for quick replies.
             */
            private LanguageListBean language;
            /**
             * Entries for the chat menu, each handled by its code.
             */
            private List<ActionsBean> actions;
            private List<MessageBean> l;
        }

        /** 常用语：placeText 为空列表时的提示 */
        @Getter
        public static class LanguageListBean {
            /**
             * Shown when list is empty.
             */
            private String placeText;
            private List<LanguageBean> list;

            @Getter
            public static class LanguageBean {
                /**
                 * The phrase text itself.
                 */
                private String v;
            }
        }
    }
}
