/*
 * Binds entries into rows with a name and a count, colouring the name with the highlight colour
 * when the entry's own select flag is set; rows change colour only when the flags change and the
 * adapter is refreshed.
 */
package com.talveria.app.dialog.adapter;

import com.talveria.app.R;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SearchBrandAdapter extends BaseQuickAdapter<InfoCarListApi.DataBean.CarBean.LDTOX, BaseViewHolder> {


    public SearchBrandAdapter(int  layoutResId, List<InfoCarListApi.DataBean.CarBean.LDTOX> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoCarListApi.DataBean.CarBean.LDTOX item) {
        // Only the title follows the flag; the count keeps the colour from the layout.
        if(item.isSelect()) {
            holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_264aff));
        }else {
            holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_111111));
        }
        holder.setText(R.id.tvTitle,item.getName());
        holder.setText(R.id.tvNum,item.getCount());
    }
}
