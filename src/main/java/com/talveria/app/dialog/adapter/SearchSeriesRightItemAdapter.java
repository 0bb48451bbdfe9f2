/*
 * Renders a section's entries with two layouts picked by each entry's item type: type 1 is a head
 * row with name and count, type 0 is a detail row with guide price, count and name. Both kinds
 * highlight their texts when the entry's select flag is set. BaseMultiItemQuickAdapter asks each
 * entry for its type, so the data decides which layout a row gets.
 */
package com.talveria.app.dialog.adapter;

import com.talveria.app.R;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchSeriesRightItemAdapter extends BaseMultiItemQuickAdapter<InfoCarListApi.DataBean.CarBean.LDTOX.LDTO, BaseViewHolder> {

    public SearchSeriesRightItemAdapter() {
        // Type 1 maps to the head layout and type 0 to the detail layout.
        addItemType(1, R.layout.xpopup_item_search_series_right_item_head);
        addItemType(0, R.layout.xpopup_item_search_series_right_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoCarListApi.DataBean.CarBean.LDTOX.LDTO item) {

        // Rows of any type other than 0 or 1 are left unbound.
        if(holder.getItemViewType()==0) {

            // In detail rows the title view holds the guide price and the description view holds
            // the name.
            holder.setText(R.id.tvTitle, item.getGuideprice());
            holder.setText(R.id.tvNum, item.getCount());
            holder.setText(R.id.tvDesc, item.getName());

            if (item.isSelect()) {
                holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_264aff));
                holder.setTextColor(R.id.tvDesc, getContext().getResources().getColor(R.color.color_264aff));
                holder.setTextColor(R.id.tvNum, getContext().getResources().getColor(R.color.color_264aff));
            } else {
                holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_111111));
                // Unselected detail rows show the name in a lighter grey than price and count.
                holder.setTextColor(R.id.tvDesc, getContext().getResources().getColor(R.color.color_999999));
                holder.setTextColor(R.id.tvNum, getContext().getResources().getColor(R.color.color_111111));
            }
        }else if(holder.getItemViewType()==1) {
            // Head rows show the name in the title view and have no price.
            holder.setText(R.id.tvTitle, item.getName());
            holder.setText(R.id.tvNum, item.getCount());

            if (item.isSelect()) {
                holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_264aff));
                holder.setTextColor(R.id.tvNum, getContext().getResources().getColor(R.color.color_264aff));
            } else {
                holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_111111));
                holder.setTextColor(R.id.tvNum, getContext().getResources().getColor(R.color.color_111111));
            }
        }
    }
}
