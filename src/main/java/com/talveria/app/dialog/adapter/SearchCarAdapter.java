/*
 * Renders groups as an optional title above a nested list whose rows show name, guide price and
 * count, each highlighted by its own select flag. Binding a group builds a new inner adapter over
 * that group's list, and a click on an inner row redraws the outer list and passes the clicked
 * entry to the listener given to the constructor. Selection is read from flags on the entries;
 * this adapter never sets them.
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

public class SearchCarAdapter extends BaseQuickAdapter<InfoCarListApi.DataBean.CarBean.LDTOX, BaseViewHolder> {

    /**
     * Receiver for inner row clicks; when null, a click only redraws the list.
     */
    private ItemLinstener itemLinstener;

    public SearchCarAdapter(ItemLinstener itemLinstener) {
        super(R.layout.xpopup_item_search_car);
        this.itemLinstener = itemLinstener;
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoCarListApi.DataBean.CarBean.LDTOX item) {
        holder.setText(R.id.tvTitle,item.getT());
        // Hides the group title when it is null or empty, so such groups show only their inner
        // list.
        holder.setGone(R.id.tvTitle, TextUtils.isEmpty(item.getT()));
        RecyclerView rv=holder.getView(R.id.recyclerView);
        // A new inner adapter is made on every bind, including rebinds from notifyDataSetChanged,
        // so inner rows never keep state from an earlier bind.
        BaseQuickAdapter carAdapter=new BaseQuickAdapter<InfoCarListApi.DataBean.CarBean.LDTOX.LDTO, BaseViewHolder>(R.layout.xpopup_item_search_car_item,item.getL()){

            @Override
            protected void convert(BaseViewHolder holder, InfoCarListApi.DataBean.CarBean.LDTOX.LDTO item) {
                holder.setText(R.id.tvTitle,item.getName());
                holder.setText(R.id.tvGuidePrice,item.getGuideprice());
                holder.setGone(R.id.tvGuidePrice, TextUtils.isEmpty(item.getGuideprice()));
                holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_111111));
                holder.setText(R.id.tvNum,item.getCount()+"");

                if(item.isSelect()){
                    holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_264aff));
                    holder.setTextColor(R.id.tvNum,  getContext().getResources().getColor(R.color.color_264aff));
                    holder.setTextColor(R.id.tvGuidePrice,  getContext().getResources().getColor(R.color.color_264aff));
                }else {
                    holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_111111));
                    holder.setTextColor(R.id.tvNum,  getContext().getResources().getColor(R.color.color_111111));
                    // Unselected rows show the guide price in a lighter grey than the title and
                    // count.
                    holder.setTextColor(R.id.tvGuidePrice,  getContext().getResources().getColor(R.color.color_999999));
                }



            }
        };
        rv.setAdapter(carAdapter);




        // The click handler is attached to the new inner adapter each time the group is bound.
        carAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Only requests a rebind; it runs on a later layout pass, so flag changes the
                // listener makes below are still shown.
                notifyDataSetChanged();
                if(itemLinstener!=null){
                    // The cast is needed because carAdapter is a raw BaseQuickAdapter, whose
                    // getItem returns Object.
                    itemLinstener.onItemClick((InfoCarListApi.DataBean.CarBean.LDTOX.LDTO) carAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * Callback for a click on one inner entry of any group.
     */
    public interface ItemLinstener{

        /**
         * 点击事件
         */
        void onItemClick(InfoCarListApi.DataBean.CarBean.LDTOX.LDTO carBean);
    }
}
