/*
 * Fills item_home_brand cells from the home page's HotPbrand entries. The brand picture loads
 * square into ivImg through GlideUtils, and the name goes into tvTitle. The constructor passes
 * only the layout, so data arrives through the base adapter's data methods.
 */
package com.talveria.app.ui.adapter.main;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.talveria.app.http.api.main.HomeIndexApi;
import com.talveria.app.http.glide.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeBrandAdapter extends BaseQuickAdapter<HomeIndexApi.DataBean.HotPbrand, BaseViewHolder> {

    public HomeBrandAdapter() {
        super(R.layout.item_home_brand);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeIndexApi.DataBean.HotPbrand item) {
        ImageView ivImg = holder.getView(R.id.ivImg);
        GlideUtils.loadImg1_1(getContext(), item.getPic(), ivImg);
        holder.setText(R.id.tvTitle, item.getName());

    }
}
