/*
 * Generic multi-type list adapter with the load-more module, taking its starting rows in the
 * constructor; convert binds nothing, so each row shows its inflated layout unfilled unless a
 * subclass overrides it.
 */
package com.talveria.app.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BaseLoadMultItemAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> implements LoadMoreModule {

    public BaseLoadMultItemAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, T t) {

    }
}
