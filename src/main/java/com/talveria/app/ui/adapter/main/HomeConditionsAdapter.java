/*
 * Draws home page service cards from ActionsDTO items. The item's t code picks the artwork and
 * gradient: "wlcc" and "ckfw" each have their own set, and any other code leaves these views as
 * they were. The title is an image for the "cn" network language and the item's title text
 * otherwise. A constructor type of 1 fixes the card at 64dp high.
 */
package com.talveria.app.ui.adapter.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talveria.app.R;
import com.talveria.app.http.api.main.HomeIndexApi;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.util.DpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeLinearLayout;

public class HomeConditionsAdapter extends BaseQuickAdapter<HomeIndexApi.DataBean.ActionsDTO, BaseViewHolder> {

    /**
     * Layout variant fixed at construction. Only the value 1 changes anything in convert.
     */
    private int type;

    public HomeConditionsAdapter(int type) {
        super(R.layout.item_home_conditions);
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeIndexApi.DataBean.ActionsDTO item) {
        ShapeLinearLayout ivBg = holder.getView(R.id.ivBg);
        ImageView ivTitle = holder.getView(R.id.ivTitle);
        ImageView ivLogo = holder.getView(R.id.ivLogo);
        ImageView ivImg = holder.getView(R.id.ivImg);
        TextView tvTitle = holder.getView(R.id.tvTitle);

        // Each branch sets all three images and a background gradient that fades from a tint to
        // white.
        if (TextUtils.equals(item.getT(), "wlcc")) {
            ivBg.getShapeDrawableBuilder().setSolidGradientColors(Color.parseColor("#DFFFF0"), Color.parseColor("#ffffff")).intoBackground();
            ivImg.setImageResource(R.mipmap.ic_home_wuliu);
            ivLogo.setImageResource(R.drawable.bg_home_wuliu_talveria);
            ivTitle.setImageResource(R.mipmap.ic_home_wuliu_font);

        } else if (TextUtils.equals(item.getT(), "ckfw")) {
            ivBg.getShapeDrawableBuilder().setSolidGradientColors(Color.parseColor("#DFF1FF"), Color.parseColor("#ffffff")).intoBackground();
            ivImg.setImageResource(R.mipmap.ic_home_chukou);
            ivLogo.setImageResource(R.drawable.bg_home_chukou_talveria);
            ivTitle.setImageResource(R.mipmap.ic_home_chukou_font);

        }

        // Both title views get their visibility set on every bind, so a recycled row never shows
        // both. In "cn", ivTitle shows the image picked above.
        if (AppConfig.getLanguageNet().equals("cn")) {
            ivTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(item.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.GONE);
        }


        // Replaces ivBg's layout params with full width by 64dp converted to pixels. For any other
        // type, ivBg keeps its size from the layout.
        if (type == 1) {
            ivBg.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DpUtils.dip2px(getContext(), 64)));
        }

    }
}
