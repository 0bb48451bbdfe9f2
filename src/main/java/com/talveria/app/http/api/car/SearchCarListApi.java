// Car list for a search keyword.
package com.talveria.app.http.api.car;

import com.hjq.http.config.IRequestApi;

/**
 * 关键词搜车源：应答与 InfoCarListApi.DataBean 相同；isU 为 "1" 表示关键词来自联想词
 */
public class SearchCarListApi implements IRequestApi {

    /**
     * The search text sent to the server.
     */
    private String keyword;
    /**
     * Page number; as with InfoCarListApi, menus come with the first page.
     */
    private int page;
    /**
     * "1" when the keyword was picked from a suggestion.
     */
    private String isU;
    /**
     * mid, color and inColor take the same filter values as in InfoCarListApi, which is why the
     * reply uses its DataBean.
     */
    private String mid;
    private String color;
    private String inColor;

    public SearchCarListApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchCarListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public SearchCarListApi setIsU(String isU) {
        this.isU = isU;
        return this;
    }

    public SearchCarListApi setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public SearchCarListApi setColor(String color) {
        this.color = color;
        return this;
    }

    public SearchCarListApi setInColor(String inColor) {
        this.inColor = inColor;
        return this;
    }

    @Override
    public String getApi() {
        // Only the path differs from InfoCarListApi; the parameters and the reply shape are the
        // same.
        return "/car/searchCarList";
    }
}
