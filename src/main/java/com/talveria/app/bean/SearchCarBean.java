// One search suggestion or history entry.
package com.talveria.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 搜索联想词 / 搜索历史；历史经 fastjson 存成 JSON 数组，所以要有无参构造和 setter
 */
@Getter
@Setter
@NoArgsConstructor
public class SearchCarBean implements MultiItemEntity {

    private String title;
    // item type = field itemType (SearchCarAdapter registers 0 and 1 on one layout; callers use 0)
    private int itemType;

    public SearchCarBean(String title, int itemType) {
        this.title = title;
        this.itemType = itemType;
    }
}
