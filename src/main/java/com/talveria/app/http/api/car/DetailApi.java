// One car's gallery and summary.
package com.talveria.app.http.api.car;

import com.hjq.http.config.IRequestApi;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.List;

import lombok.Getter;

/**
 * 车源详情（图集页）：标题、价格、补充文字、图片/视频列表，desc 里 t 为 csxx 的一项带卖家（l2.title、l2.uid）
 */
public class DetailApi implements IRequestApi {

    /**
     * The car's id, sent as the request parameter.
     */
    private String id;

    public DetailApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/detail";
    }

    @Getter
    public static class DataBean {
        private String title;
        private String price;
        private String support;
        private List<ImgsBean> imgs;
        /**
         * Scanned for the entry whose t is csxx to get the seller's name and uid.
         */
        private List<DescBean> desc;

        /** type 为 "video" 时 video_url 是视频、url_big 是封面，否则是图片 */
        @Getter
        public static class ImgsBean implements BaseBannerInfo {
            private String url_big;
            /**
             * "video" marks a video entry; any other value is shown as an image.
             */
            private String type;
            private String video_url;

            @Override
            public Object getXBannerUrl() {
                // Returns url_big for videos as well, so the banner shows the video's cover image.
                return url_big;
            }

            @Override
            public String getXBannerTitle() {
                // null gives the banner no caption.
                return null;
            }
        }

        @Getter
        public static class DescBean {
            private String t;
            /**
             * Only the csxx entry is documented to carry seller data here.
             */
            private L2Bean l2;

            @Getter
            public static class L2Bean {
                private String title;
                private String uid;
            }
        }
    }
}
