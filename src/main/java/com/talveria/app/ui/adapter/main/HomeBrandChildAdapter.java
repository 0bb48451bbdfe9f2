/*
 * Lists the LDTO entries of a HotBrandApi Pbrand as item_home_brand_content cells. Each cell shows
 * the picture loaded at 2:1 through GlideUtils.loadImg2_1 and the name in tvTitle, with no state
 * or click handling.
 */
package com.talveria.app.ui.adapter.main;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.talveria.app.http.api.HotBrandApi;
import com.talveria.app.http.glide.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class HomeBrandChildAdapter extends BaseQuickAdapter<HotBrandApi.Pbrand.LDTO, BaseViewHolder> {

    /**
     * The given list becomes the base adapter's data at construction.
     */
    public HomeBrandChildAdapter(List<HotBrandApi.Pbrand.LDTO> list) {
        super(R.layout.item_home_brand_content,list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HotBrandApi.Pbrand.LDTO item) {
        ImageView ivImg = holder.getView(R.id.ivImg);
        GlideUtils.loadImg2_1(getContext(), item.getPic(), ivImg);
        holder.setText(R.id.tvTitle, item.getName());

    }
}
