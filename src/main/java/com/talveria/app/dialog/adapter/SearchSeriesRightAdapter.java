/*
 * Binds each right-column section as an optional title above a nested list built by
 * SearchSeriesRightItemAdapter from the section's child entries. Clicks on any nested entry go to
 * the single listener set through setLinstener, so one receiver handles entries from every
 * section.
 */
package com.talveria.app.dialog.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchSeriesRightAdapter extends BaseQuickAdapter<InfoCarListApi.DataBean.CarBean.LDTOX.LDTO, BaseViewHolder> {

    /**
     * May be null or set after binding; the click handler reads this field at click time, so a
     * later setLinstener also applies to rows already bound.
     */
    private OnItemClickLinstener linstener;

    public void setLinstener(OnItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    public SearchSeriesRightAdapter() {
        super(R.layout.xpopup_item_search_series_right);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoCarListApi.DataBean.CarBean.LDTOX.LDTO item) {

        // The section title is hidden when its text is null or empty.
        if(!TextUtils.isEmpty(item.getT())){
            holder.setText(R.id.tvTitle,item.getT());
            holder.setGone(R.id.tvTitle,false);
        } else {
            holder.setGone(R.id.tvTitle,true);
        }



        RecyclerView rv=holder.getView(R.id.recyclerView);


        // A fresh nested adapter is made on every bind so a recycled row never shows the previous
        // section's entries.
        SearchSeriesRightItemAdapter itemAdapter=new SearchSeriesRightItemAdapter();
        rv.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if(linstener!=null){
                    linstener.onItemClick(itemAdapter.getItem(position));
                }
            }
        });
        // Data is given after the click listener is attached; each entry picks its own row layout
        // in the nested adapter.
        itemAdapter.setNewData(item.getL());

    }

    public interface OnItemClickLinstener{

        /**
         * 点击
         *
         * @param model
         */
        void onItemClick(InfoCarListApi.DataBean.CarBean.LDTOX.LDTO model);
    }
}
