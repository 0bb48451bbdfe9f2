/*
 * Binds each searched user to one row layout, showing the title, the area as the description line
 * and a rounded avatar.
 */
package com.talveria.app.ui.adapter;

import android.widget.ImageView;

import com.talveria.app.R;
import com.talveria.app.http.api.car.SearchInputApi;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.util.DpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchUserAdapter extends BaseQuickAdapter<SearchInputApi.UserBean, BaseViewHolder> {

    public SearchUserAdapter() {
        super(R.layout.item_search_user);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SearchInputApi.UserBean data) {
        baseViewHolder.setText(R.id.tvTitle, data.getTitle());
        baseViewHolder.setText(R.id.tvDesc, data.getArea());

        ImageView ivImg = baseViewHolder.getView(R.id.ivImg);
        // The radius is 50dp turned into pixels for the screen density before the rounded avatar
        // is loaded into the recycled ImageView.
        GlideUtils.loadImgRound(getContext(), data.getAvatar(), ivImg, DpUtils.dp2px(getContext(), 50));
    }
}
