/*
 * Binds left-column entries showing a title and an optional tag, and marks the entry whose select
 * flag is set with a white background against the grey of the others.
 */
package com.talveria.app.dialog.adapter;

import android.text.TextUtils;

import com.talveria.app.R;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchSeriesLeftAdapter extends BaseQuickAdapter<InfoCarListApi.DataBean.CarBean.LDTOX, BaseViewHolder> {


    public SearchSeriesLeftAdapter() {
        super(R.layout.xpopup_item_search_series_left);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoCarListApi.DataBean.CarBean.LDTOX item) {

        // The tag view is hidden when the second text is null or empty; the title is set the same
        // way in both branches.
        if(TextUtils.isEmpty(item.getT2())){
            holder.setText(R.id.tvTitle,item.getT());
            holder.setGone(R.id.tvTag,true);
        }else {
            holder.setText(R.id.tvTitle,item.getT());
            holder.setText(R.id.tvTag,item.getT2());
            holder.setGone(R.id.tvTag,false);
        }

        // Selection comes only from the flag on the entry, which this adapter never changes, so
        // the list must be refreshed after the flag moves.
        if(item.isSelect()){
            holder.setBackgroundColor(R.id.roomView,getContext().getResources().getColor(R.color.white));
        }else {
            holder.setBackgroundColor(R.id.roomView,getContext().getResources().getColor(R.color.color_f5f5f5));
        }

    }
}
