// The car list of one series, with its filter menus.
package com.talveria.app.http.api.car;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hjq.http.config.IRequestApi;
import com.talveria.app.bean.UserTagsDTO;
import com.talveria.app.ui.base.action.PageBean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 车系下的车源列表（SearchCarListApi 的应答也是这个 DataBean）。
 * 第 1 页带筛选菜单：midTitle / colorTitle 为菜单默认文字，mid 为车型树（只读第一项，midType 决定形状：
 * ≤20 品牌一层，30 分组→车系→车款三层，40 分组→车款两层），color 为颜色（[0] 外观，[1] 内饰）；
 * list 为车源，page 为分页。
 */
public class InfoCarListApi implements IRequestApi {

    /**
     * Series id the list is filtered by.
     */
    private String psid;
    /**
     * Page number; the filter menus arrive only with page 1, so later pages give just list and
     * page.
     */
    private int page;
    /**
     * Selected model filter, taken from the mid menu's tree.
     */
    private String mid;
    /**
     * Exterior colour value, a v from color[0]; inColor takes a v from color[1].
     */
    private String color;
    private String inColor;

    public InfoCarListApi setPsid(String psid) {
        this.psid = psid;
        return this;
    }

    public InfoCarListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public InfoCarListApi setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public InfoCarListApi setColor(String color) {
        this.color = color;
        return this;
    }

    public InfoCarListApi setInColor(String inColor) {
        this.inColor = inColor;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/infoCarList";
    }

    @Getter
    public static class DataBean {
        private String midTitle;
        private String colorTitle;
        /**
         * Only the first element is read, and its midType tells which levels of l are filled.
         */
        private List<CarBean> mid;
        private List<ColorBean> color;
        private List<ListBean> list;
        private PageBean page;

        @Getter
        public static class CarBean {
            /**
             * Example: 30 reads group, then series in l, then model in that l; 40 skips the series
             * level.
             */
            private int midType;
            private List<LDTOX> l;

            /** 品牌（midType ≤20）或分组（30、40）：t 标题，t2 标签（为空表示无下级），count 车源数 */
            @Getter
            public static class LDTOX {
                private String t;
                /**
                 * An empty t2 means the row has no lower level, so l is not used.
                 */
                private String t2;
                private String mid;
                private String name;
                /**
                 * A string, unlike the int counts of HomePseriesApi.
                 */
                private String count;
                /**
                 * Local selection state for the menu, not sent by the server.
                 */
                @Setter
                private boolean select;
                private List<LDTO> l;

                /** 车系或车款；l 为下一级（车系下的车款），all 为 1 表示“全部”项 */
                @Getter
                public static class LDTO implements MultiItemEntity {
                    // item type = field itemType: 0 a model row, 1 an "all" head row (SearchMenuSeriesPopup sets 1 where all == 1)
                    @Setter
                    private int itemType;
                    private String t;
                    private String mid;
                    private String name;
                    private String guideprice;
                    private String count;
                    /**
                     * 1 marks the "all" row, which SearchMenuSeriesPopup turns into itemType 1.
                     */
                    private int all;
                    @Setter
                    private boolean select;
                    /**
                     * Same type again, so series and their models nest through this field.
                     */
                    private List<LDTO> l;
                }
            }
        }

        /** 一组颜色：t 组名，l 颜色项（k 显示文字，v 筛选值，count 车源数） */
        @Getter
        public static class ColorBean implements Serializable {
            private String t;
            private List<LBean> l;

            @Getter
            public static class LBean implements Serializable {
                private String k;
                private String v;
                @Setter
                private String count;
                @Setter
                private boolean select;
            }
        }

        @Getter
        public static class ListBean implements MultiItemEntity {
            // item type = server field itemType; SearchCarListAdapter registers only 0
            private int itemType;
            private String pic;
            private String title;
            /**
             * Kept apart from price; the server decides how price reads.
             */
            private String priceType;
            private String price;
            private String estimate;
            private String desc;
            private String support;
            private String infoArea;
            /** 能源类型图标："cdd" 纯电、"ry" 燃油、"ydhh" 混动；不可为 null */
            private String nylx;
            /**
             * Numeric flag sent by the server alongside the seller fields.
             */
            private int hideUser;
            private String userTitle;
            private String userAvatar;
            private List<UserTagsDTO> userTags;
            private String url;
            /**
             * Route string for the seller, separate from url for the car itself.
             */
            private String userRouter;
        }
    }
}
