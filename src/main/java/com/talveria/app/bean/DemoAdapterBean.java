/*
 * Multi-type list item whose only data is the view type it reports to the adapter.
 */
package com.talveria.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DemoAdapterBean implements MultiItemEntity {

    private int type;
    public DemoAdapterBean(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
