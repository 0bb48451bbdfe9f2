/*
 * Fills each home action row from one action entry. The row layout is fixed in the constructor.
 * convert then loads the entry's image through GlideUtils.loadImg1_1 and sets its title text.
 */
package com.talveria.app.ui.adapter.main;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.talveria.app.http.api.main.HomeIndexApi;
import com.talveria.app.http.glide.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeActionAdapter extends BaseQuickAdapter<HomeIndexApi.DataBean.ActionsDTO, BaseViewHolder> {

    public HomeActionAdapter() {
        super(R.layout.item_home_action_type1);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeIndexApi.DataBean.ActionsDTO item) {
        // Holders are recycled between rows, so both the image and the title are written on every
        // bind.
        ImageView ivImg = holder.getView(R.id.ivImg);
        GlideUtils.loadImg1_1(getContext(),item.getImg(),ivImg);
        holder.setText(R.id.tvTitle,item.getTitle());
    }

}
