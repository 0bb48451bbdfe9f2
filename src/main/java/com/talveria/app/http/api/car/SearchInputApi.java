// Suggestions while typing a search.
package com.talveria.app.http.api.car;

import com.hjq.http.config.IRequestApi;

import java.util.List;

import lombok.Getter;

/**
 * 搜索联想：l0 为匹配的用户，l 为联想的关键词
 */
public class SearchInputApi implements IRequestApi {

    /**
     * The text typed so far.
     */
    private String key;

    public SearchInputApi setKey(String key) {
        this.key = key;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/searchInput";
    }

    @Getter
    public static class DataBean {
        /**
         * Matching users, shown apart from the keyword suggestions.
         */
        private List<UserBean> l0;
        /**
         * Suggested keywords as plain strings.
         */
        private List<String> l;
    }

    /**
     * Declared at the outer level rather than inside DataBean, so callers refer to
     * SearchInputApi.UserBean.
     */
    @Getter
    public static class UserBean {
        private String uid;
        private String title;
        private String area;
        private String avatar;
    }
}
