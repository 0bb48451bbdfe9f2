// All brands grouped by index letter.
package com.talveria.app.http.api;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hjq.http.config.IRequestApi;

import java.util.List;

import lombok.Getter;

/**
 * 全部品牌：应答 data 直接是 Pbrand 列表（HttpData&lt;List&lt;Pbrand&gt;&gt;）
 */
public class HotBrandApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/car/hotBrand";
    }

    /** 一个字母分组：t 索引字母，t1 分组标题，l 该组品牌 */
    @Getter
    public static class Pbrand implements MultiItemEntity {
        // item type = server field itemType; SelectBrandAdapter registers only 0 (a letter group row)
        private int itemType;
        private String t;
        private String t1;
        private List<LDTO> l;

        @Getter
        public static class LDTO {
            private int pbid;
            private String name;
            private String pic;
        }
    }
}
