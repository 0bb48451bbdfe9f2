/*
 * Binds area entries into rows showing a label and a count, colouring both texts with the
 * highlight colour when the entry's key equals the country id given at construction and with the
 * plain colour otherwise.
 */
package com.talveria.app.dialog.adapter;

import com.talveria.app.R;
import com.talveria.app.http.api.main.FindCarIndexApi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class HomeFindCityAdapter extends BaseQuickAdapter<FindCarIndexApi.DataBean.AreaBean, BaseViewHolder> {
    /**
     * Key of the highlighted entry; set only in the constructor.
     */
    private String countryId;

    public HomeFindCityAdapter(int  layoutResId, List<FindCarIndexApi.DataBean.AreaBean> data, String countryId) {
        super(layoutResId, data);
        this.countryId=countryId;
    }

    @Override
    protected void convert(BaseViewHolder holder, FindCarIndexApi.DataBean.AreaBean item) {
        // Every item needs a non-null key because equals is called on it; a null countryId matches
        // no row.
        if(item.getK().equals(countryId)) {
            holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_264aff));
            holder.setTextColor(R.id.tvNum, getContext().getResources().getColor(R.color.color_264aff));
        }else {
            holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_111111));
            holder.setTextColor(R.id.tvNum,  getContext().getResources().getColor(R.color.color_111111));
        }
        holder.setText(R.id.tvTitle,item.getV());
        holder.setText(R.id.tvNum,item.getCount());
    }

    /**
     * Rebinds every row so convert runs again; which row is highlighted still comes from the
     * countryId set in the constructor.
     */
    public void setSelectPosition(String key){
        notifyDataSetChanged();
    }
}
