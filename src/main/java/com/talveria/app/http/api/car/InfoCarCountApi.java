// Car counts per colour for the current filters.
package com.talveria.app.http.api.car;

import com.hjq.http.config.IRequestApi;
import com.talveria.app.ui.base.action.PageBean;

import java.util.List;

import lombok.Getter;

/**
 * 按当前筛选查询各颜色的车源数：search 为 true 时按 keyword 搜索，否则按 psid；
 * 应答 color 与 InfoCarListApi 的 color 同序（[0] 外观，[1] 内饰，按 k 对应），page.total 为匹配总数
 */
public class InfoCarCountApi implements IRequestApi {

    private boolean search;
    private String keyword;
    private String psid;
    private String mid;
    private String color;
    private String inColor;

    public InfoCarCountApi setSearch(boolean search) {
        this.search = search;
        return this;
    }

    public InfoCarCountApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public InfoCarCountApi setPsid(String psid) {
        this.psid = psid;
        return this;
    }

    public InfoCarCountApi setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public InfoCarCountApi setColor(String color) {
        this.color = color;
        return this;
    }

    public InfoCarCountApi setInColor(String inColor) {
        this.inColor = inColor;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/infoCarCount";
    }

    @Getter
    public static class DataBean {
        private List<InfoCarListApi.DataBean.ColorBean> color;
        private PageBean page;
    }
}
