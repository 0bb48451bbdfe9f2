/*
 * Mixes car cards (type 1) and list ads (type 2) in one list. Each CarBean's item type picks the
 * layout, and convert branches on the holder's view type to bind it. Cards get a rounded image, a
 * spanned price, three text fields and an icon chosen by the item's nylx code. Ads get only a
 * rounded 3:4 image.
 */
package com.talveria.app.ui.adapter.main;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.talveria.app.R;
import com.talveria.app.http.api.main.HomeIndexApi;
import com.talveria.app.http.glide.GlideUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeContentAdapter extends BaseMultiItemQuickAdapter<HomeIndexApi.DataBean.CarBean, BaseViewHolder> {

    public HomeContentAdapter() {
        addItemType(1, R.layout.item_home_content);
        addItemType(2, R.layout.item_home_list_ad);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeIndexApi.DataBean.CarBean item) {
        if (holder.getItemViewType() == 1) {
            ImageView ivImg = holder.getView(R.id.ivImg);
            // Passes dp_8 for the first two corner radii and 0 for the other two.
            GlideUtils.loadImgRound(getContext(), item.getPic(), ivImg, (int) getContext().getResources().getDimension(R.dimen.dp_8), (int) getContext().getResources().getDimension(R.dimen.dp_8), 0, 0);

            TextView tvPrice = holder.getView(R.id.tvPrice);
            // The price prefix at 14dp and the price at 16dp bold, centred vertically, form one
            // spanned text.
            SpanUtils.with(tvPrice).append(item.getPriceType()).setFontSize(14, true)
                    .append(item.getPrice()).setFontSize(16, true).setBold().setVerticalAlign(SpanUtils.ALIGN_CENTER).create();

            holder.setText(R.id.tvTitle, item.getTitle());
            holder.setText(R.id.tvDesc, item.getDesc());
            holder.setText(R.id.tvAddress, item.getInfoArea());

            ImageView ivIcon = holder.getView(R.id.ivIcon);
            // getNylx must not be null, since equals is called on it. Any code other than these
            // three leaves ivIcon unchanged.
            if (item.getNylx().equals("cdd")) {
                ivIcon.setImageResource(R.mipmap.car_list_icon_d);
            } else if (item.getNylx().equals("ry")) {
                ivIcon.setImageResource(R.mipmap.car_list_icon_y);
            } else if (item.getNylx().equals("ydhh")) {
                ivIcon.setImageResource(R.mipmap.car_list_icon_yd);
            }

        } else if (holder.getItemViewType() == 2) {
            // Ad rows bind only the image. Any other view type binds nothing.
            ImageView ivImg = holder.getView(R.id.ivImg);
            GlideUtils.loadImg3_4Round(getContext(), item.getPic(), ivImg, (int) getContext().getResources().getDimension(R.dimen.dp_8));
        }
    }
}
