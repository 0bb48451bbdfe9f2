/*
 * Renders brand groups, each as a header title over a vertical nested list of brands. Tapping a
 * brand records an event through MobStart and opens SelectHomePsListActivity for that brand. Only
 * view type 0 is registered and bound, so a bean of any other type gets nothing filled in.
 */
package com.talveria.app.ui.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.http.api.HotBrandApi;
import com.talveria.app.manager.MobStart;
import com.talveria.app.ui.activity.SelectHomePsListActivity;
import com.talveria.app.ui.adapter.main.HomeBrandChildAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SelectBrandAdapter extends BaseMultiItemQuickAdapter<HotBrandApi.Pbrand, BaseViewHolder> {
    /**
     * Passed to MobStart.event each time a brand in a nested list is tapped.
     */
    private AppActivity activity;
    public SelectBrandAdapter(AppActivity activity) {
        this.activity = activity;
        addItemType(0, R.layout.item_home_brand_recycler);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HotBrandApi.Pbrand data) {
        if (baseViewHolder.getItemViewType() == 0) {
            baseViewHolder.setText(R.id.tvTitle, data.getT1());
            RecyclerView recyclerView = baseViewHolder.getView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // A new child adapter and click listener are built on every bind. The listener reads
            // from this row's contentAdapter, so a tap resolves to a brand of the group being
            // shown.
            HomeBrandChildAdapter contentAdapter = new HomeBrandChildAdapter(data.getL());
            contentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MobStart.event(activity, "TALVERIA_SY_PPCZ_DJPP_C");
                    Intent intent = new Intent(getContext(), SelectHomePsListActivity.class);
                    intent.putExtra("title", contentAdapter.getItem(position).getName());
                    // The brand id goes in as a String extra under pbid, next to the brand name
                    // under title.
                    intent.putExtra("pbid", String.valueOf(contentAdapter.getItem(position).getPbid()));
                    getContext().startActivity(intent);
                }
            });
            recyclerView.setAdapter(contentAdapter);
        }
    }
}
