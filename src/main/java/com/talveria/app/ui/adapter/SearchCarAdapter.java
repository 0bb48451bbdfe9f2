/*
 * Binds search suggestion rows whose two registered view types share one layout, setting the title
 * text and collapsing the ivMore arrow.
 */
package com.talveria.app.ui.adapter;

import com.talveria.app.R;
import com.talveria.app.bean.SearchCarBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchCarAdapter extends BaseMultiItemQuickAdapter<SearchCarBean, BaseViewHolder> {

    public SearchCarAdapter() {
        // Types 0 and 1 map to the same layout; each bean's item type picks which branch convert
        // takes.
        addItemType(0, R.layout.item_search_input_car);
        addItemType(1, R.layout.item_search_input_car);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SearchCarBean data) {
        baseViewHolder.setText(R.id.itemTitle, data.getTitle());
        if (baseViewHolder.getItemViewType() == 0) {
            baseViewHolder.setGone(R.id.ivMore, true);
        } else {
            baseViewHolder.setGone(R.id.ivMore, true);
        }
    }
}
