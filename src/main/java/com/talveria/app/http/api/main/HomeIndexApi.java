// Everything the home tab shows.
package com.talveria.app.http.api.main;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hjq.http.config.IRequestApi;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 首页：搜索框与列表标题、轮播图、热门品牌（pbid 0 为“更多品牌”）、条件入口、功能入口、推荐车源列表、
 * 发布入口路由 pubRoute、isGhsVip、升级引导页（updateViewOpen 为 1 时打开 updateViewH5Url）
 */
public class HomeIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        // No request fields, so the home call sends no parameters of its own.
        return "/index/home";
    }

    @Getter
    public static class DataBean {
        private String findCarLastId;
        private String service_url;
        private String searchTitle;
        private String listTitle;
        private List<BannerDTO> banner;
        private String pubRoute;
        /**
         * A missing key reads as 0; if passed to MainActivity.refreshVip, any value other than 1
         * sends a publish-tab tap to pubRoute whenever that route is non-empty.
         */
        private int isGhsVip;
        private List<HotPbrand> hotPBrand;
        private List<ActionsDTO> conditions;
        private List<ActionsDTO> actions;
        private List<CarBean> list;
        /**
         * A missing key reads as 0, so the guide page stays closed unless the server sends 1.
         */
        private int updateViewOpen;
        private String updateViewH5Url;

        /** type "2" 用浏览器打开 content，其他用 Router 打开 content；aid 用于点击统计 */
        @Getter
        public static class BannerDTO implements BaseBannerInfo {
            private String aid;
            private String img;
            private String type;
            private String content;

            @Override
            public Object getXBannerUrl() {
                return img;
            }

            @Override
            public String getXBannerTitle() {
                return null;
            }
        }

        @Getter
        public static class HotPbrand {
            /**
             * An int here but a String in the find-car and publish brand beans, so an id moved
             * between them needs converting.
             */
            private int pbid;
            private String name;
            private String pic;
        }

        /** 按字母分组的品牌（HomeBrandListFragment） */
        @Getter
        public static class Pbrand implements MultiItemEntity {
            // item type = server field itemType; 0 is a letter group row (only those move the slide bar)
            private int itemType;
            private String t;
        }

        /** 入口：t 为入口代码（xny、jzzc、xkcx、kancy、wlcc、ckfw …），url 为路由 */
        @Getter
        public static class ActionsDTO {
            private String t;
            private String title;
            private String img;
            private String url;
        }

        /**
         * getItemType is the Lombok getter on itemType, as in the find-car and publish rows, but
         * valid values here start at 1 where theirs are 0.
         */
        @Getter
        public static class CarBean implements MultiItemEntity {
            // item type = server field itemType: 1 a car, 2 an advert (HomeContentAdapter)
            private int itemType;
            private String id;
            private String shareId;
            private String router;
            private String eventKey;
            private String pic;
            private String priceType;
            private String price;
            private int hidePrice;
            private String title;
            private String desc;
            private String infoArea;
            /** 能源类型图标："cdd"、"ry"、"ydhh"；广告项以外不可为 null */
            private String nylx;
            /** 1 已收藏 */
            @Setter
            private int isCollect;
        }
    }
}
