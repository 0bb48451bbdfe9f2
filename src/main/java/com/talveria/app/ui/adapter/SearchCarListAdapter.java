/*
 * Binds one car listing per row, registered as view type 0, with a load-more module for paging.
 * Each row gets a rounded cover image, a title, a styled price line, optional description, support
 * and area labels, a fuel-type icon and a seller footer. Empty optional texts collapse their views
 * with setGone, so the row shrinks instead of leaving blank space. The footer, which holds the
 * seller name, avatar and a horizontal tag list, is shown only when hideUser is not 1.
 */
package com.talveria.app.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.talveria.app.R;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.ui.adapter.main.MeVipTagAdapter;
import com.talveria.app.util.DpUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchCarListAdapter extends BaseMultiItemQuickAdapter<InfoCarListApi.DataBean.ListBean, BaseViewHolder> implements LoadMoreModule {

    public SearchCarListAdapter() {
        addItemType(0, R.layout.item_search_carlist);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InfoCarListApi.DataBean.ListBean data) {
        ImageView ivImg = baseViewHolder.getView(R.id.ivImg);
        // The 4dp corner radius is converted to pixels for the current screen density, so the
        // rounding looks the same across displays.
        GlideUtils.loadImgRound(getContext(), data.getPic(), ivImg, DpUtils.dp2px(getContext(), 4));
        baseViewHolder.setText(R.id.tvTitle, data.getTitle());
        baseViewHolder.setText(R.id.tvPrice, data.getPrice());
        // Builds one spanned string in tvPrice: price type at 16sp and price at 18sp bold, both in
        // the dark colour, then the estimate at 12sp in grey, centred vertically. The true flag
        // makes the sizes sp.
        SpanUtils.with(baseViewHolder.getView(R.id.tvPrice))
                .append(data.getPriceType())
                .setForegroundColor(getContext().getResources().getColor(R.color.color_111111))
                .setFontSize(16, true)
                .append(data.getPrice())
                .setForegroundColor(getContext().getResources().getColor(R.color.color_111111))
                .setFontSize(18, true)
                .setBold()
                .append(data.getEstimate())
                .setForegroundColor(getContext().getResources().getColor(R.color.color_999999))
                .setFontSize(12, true)
                .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                .create();

        baseViewHolder.setText(R.id.tvDesc, data.getDesc());
        baseViewHolder.setGone(R.id.tvDesc, TextUtils.isEmpty(data.getDesc()));

        baseViewHolder.setText(R.id.ivClue, data.getSupport());
        baseViewHolder.setGone(R.id.ivClue, TextUtils.isEmpty(data.getSupport()));

        baseViewHolder.setText(R.id.tvShopName, data.getInfoArea());
        baseViewHolder.setGone(R.id.tvShopName, TextUtils.isEmpty(data.getInfoArea()));
        ImageView ivIcon = baseViewHolder.getView(R.id.ivIcon);
        // getNylx must not be null. Values other than these three clear ivIcon.
        if (data.getNylx().equals("cdd")) {
            ivIcon.setImageResource(R.mipmap.car_list_icon_d);
        } else if (data.getNylx().equals("ry")) {
            ivIcon.setImageResource(R.mipmap.car_list_icon_y);
        } else if (data.getNylx().equals("ydhh")) {
            ivIcon.setImageResource(R.mipmap.car_list_icon_yd);
        } else {
            ivIcon.setImageDrawable(null);
        }

        // A hideUser of 1 collapses the footer and hides the divider while keeping its space. Any
        // other value restores both, which matters because a recycled holder keeps the previous
        // row's visibility.
        if (data.getHideUser() == 1) {
            baseViewHolder.setGone(R.id.llBottom, true);
            baseViewHolder.setVisible(R.id.bottomLine, false);
        }else {
            baseViewHolder.setGone(R.id.llBottom, false);
            baseViewHolder.setVisible(R.id.bottomLine, true);
            baseViewHolder.setText(R.id.tvUserName, data.getUserTitle());
            ImageView ivUserHead = baseViewHolder.getView(R.id.ivUserHead);
            GlideUtils.loadImgRound(getContext(), data.getUserAvatar(), ivUserHead, DpUtils.dp2px(getContext(), 20));


            RecyclerView vipTagRecycler = baseViewHolder.getView(R.id.vipTagRecycler);
            // A fresh layout manager and MeVipTagAdapter are set on every bind, so the nested tag
            // list always shows this row's tags and not a recycled row's.
            vipTagRecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            vipTagRecycler.setAdapter(new MeVipTagAdapter(data.getUserTags()));
        }
    }
}
