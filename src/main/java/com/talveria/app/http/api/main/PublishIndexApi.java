// The user's own published cars.
package com.talveria.app.http.api.main;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hjq.http.config.IRequestApi;
import com.talveria.app.ui.base.action.PageBean;

import java.util.List;

import lombok.Getter;

/**
 * 我发布的车源：status "0" 在售、其他为已下架；可按品牌 / 车系筛选。
 * 第 1 页带 modelTitle、pbid 品牌树（原样交给 H5 筛选页）和 statusParams 标签页（n 标题，v 状态值）。
 */
public class PublishIndexApi implements IRequestApi {

    private String status;
    private String pbid;
    private String psid;
    /**
     * The only primitive filter: it is 0 until setPage runs, while status, pbid and psid stay null
     * until set.
     */
    private int page;

    public PublishIndexApi setStatus(String status) {
        this.status = status;
        return this;
    }

    public PublishIndexApi setPbid(String pbid) {
        this.pbid = pbid;
        return this;
    }

    public PublishIndexApi setPsid(String psid) {
        this.psid = psid;
        return this;
    }

    public PublishIndexApi setPage(int page) {
        this.page = page;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/myPublish";
    }

    @Getter
    public static class DataBean {
        private String modelTitle;
        /**
         * Typed with this file's BrandBean, an empty subclass of the find-car brand bean, so both
         * replies share the same JSON fields and a change there affects both.
         */
        private List<BrandBean> pbid;
        private List<StatusBean> statusParams;
        private List<ListBean> list;
        private PageBean page;

        /** 品牌（带车系），与求购页的相同，只转成 JSON 交给 H5 筛选页 */
        public static class BrandBean extends FindCarIndexApi.DataBean.BrandBean {
        }

        @Getter
        public static class StatusBean {
            private String n;
            /**
             * A string like the request's status field, so a tab's v can be passed straight to
             * setStatus.
             */
            private String v;
        }

        /**
         * Same pattern as the find-car row: MultiItemEntity's getItemType is the Lombok getter on
         * itemType.
         */
        @Getter
        public static class ListBean implements MultiItemEntity {
            // item type = server field itemType; PublishAdapter registers only 0
            private int itemType;
            private String carId;
            private String shareId;
            /** 预览路由 */
            private String url;
            private String pic;
            private String title;
            private String guideprice;
            private String price;
            private String support;
            private String desc;
            private String time;
            /** 各贸易术语价格，数字串（"0" 表示无） */
            private String priceExw;
            /**
             * Same numeric-string format as priceExw, so testing for "0", not just emptiness,
             * tells whether a price is set.
             */
            private String priceFob;
            private String priceCip;
            private String priceDaf;
            private String currency;
        }
    }
}
