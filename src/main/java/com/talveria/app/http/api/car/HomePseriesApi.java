// The series of one brand.
package com.talveria.app.http.api.car;

import com.hjq.http.config.IRequestApi;

import java.util.List;

import lombok.Getter;

/**
 * 品牌下的车系：list 按分组（t 组名），每项 k 车系 id、v 车系名、count 车源数
 */
public class HomePseriesApi implements IRequestApi {

    /**
     * Brand id whose series are requested.
     */
    private String pbid;

    public HomePseriesApi setPbid(String pbid) {
        this.pbid = pbid;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/pseries";
    }

    @Getter
    public static class DataBean {
        /**
         * One entry per group; each group's l holds its series.
         */
        private List<ListDTO> list;

        @Getter
        public static class ListDTO {
            private String t;
            private List<LDTO> l;

            @Getter
            public static class LDTO {
                /**
                 * Series id; v is the name shown for it.
                 */
                private String k;
                private String v;
                /**
                 * An int here, whereas the counts in InfoCarListApi are strings.
                 */
                private int count;
            }
        }
    }
}
