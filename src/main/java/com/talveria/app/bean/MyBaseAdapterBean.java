/*
 * Multi-type list item holding just the view type, which getItemType returns unchanged so the
 * adapter can pick a row layout.
 */
package com.talveria.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyBaseAdapterBean implements MultiItemEntity {

    private int type;

    public MyBaseAdapterBean(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
