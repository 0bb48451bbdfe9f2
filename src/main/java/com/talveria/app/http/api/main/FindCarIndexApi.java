// The purchase-request ("find car") list.
package com.talveria.app.http.api.main;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hjq.http.config.IRequestApi;
import com.talveria.app.ui.base.action.PageBean;

import java.util.List;

import lombok.Getter;

/**
 * 求购列表：可按品牌 / 车系（pbid、psid）和地区（countryId）筛选。
 * 第 1 页带菜单数据：modelTitle、areaTitle 默认文字，pbid 品牌树（原样交给 H5 筛选页），area 地区，priceTips 指导价提示。
 */
public class FindCarIndexApi implements IRequestApi {

    private String pbid;
    private String psid;
    /**
     * An int, so it is 0 until setPage runs; the menu fields in the reply come only with page 1.
     */
    private int page;
    /**
     * Starts as an empty string while pbid and psid start null, so getCountryId returns null only
     * if null is passed to setCountryId.
     */
    private String countryId = "";

    public FindCarIndexApi setPbid(String pbid) {
        this.pbid = pbid;
        return this;
    }

    public FindCarIndexApi setPsid(String psid) {
        this.psid = psid;
        return this;
    }

    public FindCarIndexApi setPage(int page) {
        this.page = page;
        return this;
    }

    public FindCarIndexApi setCountryId(String countryId) {
        this.countryId = countryId;
        return this;
    }

    /**
     * The only request field that can be read back; it gives "" until a country is set.
     */
    public String getCountryId() {
        return countryId;
    }

    @Override
    public String getApi() {
        return "/findcar/index";
    }

    @Getter
    public static class DataBean {
        private String findCarLastId;
        private String modelTitle;
        private String areaTitle;
        private String priceTips;
        /**
         * Named pbid like the request filter, but holds the whole brand tree rather than an id.
         */
        private List<BrandBean> pbid;
        private List<AreaBean> area;
        private List<ListBean> list;
        private PageBean page;

        /** 品牌（带车系），只转成 JSON 交给 H5 筛选页 */
        public static class BrandBean {
            private String pbid;
            private String name;
            private List<SeriesBean> l;

            public static class SeriesBean {
                private String psid;
                private String name;
            }
        }

        /** 地区：k 为 countryId，v 名称，count 求购数 */
        @Getter
        public static class AreaBean {
            private String k;
            private String v;
            private String count;
        }

        /**
         * getItemType, required by MultiItemEntity, is the Lombok getter generated for itemType;
         * no method is written by hand.
         */
        @Getter
        public static class ListBean implements MultiItemEntity {
            // item type = server field itemType; FindAdapter registers only 0
            private int itemType;
            private String url;
            private String pic;
            private List<Tags> tags;
            private String tagTitle;
            private String title;
            private String guideprice;
            private String desc;
            private String remark;
            /** 底部文字，其中出现的 count 会被高亮 */
            private String bottom;
            private String count;
            private String time;
        }

        /** color 为 "#RRGGBB" */
        @Getter
        public static class Tags {
            private String name;
            private String color;
        }
    }
}
