/*
 * Binds each series group as a title over a nested list of entries, each showing a label and a
 * count. Taps on an entry are forwarded to the ItemLinstener given at construction.
 */
package com.talveria.app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.http.api.car.HomePseriesApi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SelectCarListAdapter extends BaseQuickAdapter<HomePseriesApi.DataBean.ListDTO, BaseViewHolder> {

    /**
     * May be null, in which case taps on entries are ignored.
     */
    private ItemLinstener itemLinstener;

    public SelectCarListAdapter(ItemLinstener itemLinstener) {
        super(R.layout.item_select_carlist);
        this.itemLinstener = itemLinstener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomePseriesApi.DataBean.ListDTO data) {
        baseViewHolder.setText(R.id.tvTitle, data.getT());
        RecyclerView recyclerView = baseViewHolder.getView(R.id.recyclerView);
        // Built anew on every bind from this group's l list. No layout manager is set here, so the
        // nested RecyclerView must already have one.
        BaseQuickAdapter entryAdapter = new BaseQuickAdapter<HomePseriesApi.DataBean.ListDTO.LDTO, BaseViewHolder>(R.layout.item_select_carlist_item, data.getL()) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, HomePseriesApi.DataBean.ListDTO.LDTO data) {
                baseViewHolder.setText(R.id.tvTitle, data.getV());
                // Prefixing an empty string turns the count into text, so setText receives a
                // String.
                baseViewHolder.setText(R.id.tvNum, "" + data.getCount());
            }
        };
        recyclerView.setAdapter(entryAdapter);
        entryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemLinstener != null) {
                    // The cast is needed because entryAdapter is held as a raw BaseQuickAdapter,
                    // whose getItem returns Object.
                    itemLinstener.onItemClick((HomePseriesApi.DataBean.ListDTO.LDTO) entryAdapter.getItem(position));
                }
            }
        });
    }

    public interface ItemLinstener {
        void onItemClick(HomePseriesApi.DataBean.ListDTO.LDTO data);
    }
}
