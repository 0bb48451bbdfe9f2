/*
 * Renders car listing cards for a paged list from FindCarIndexApi items. Each card loads a 2:1
 * image and builds a horizontal tag strip with its own nested adapter. It composes the title and
 * bottom line with SpanUtils and fills the plain text fields. The first card shows a guide-price
 * tip popup only after setPriceTips has supplied text, and only for the "en" and "ru" network
 * languages.
 */
package com.talveria.app.ui.adapter.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.talveria.app.R;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.api.main.FindCarIndexApi;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.util.DpUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;

import java.util.regex.Pattern;

public class FindAdapter extends BaseMultiItemQuickAdapter<FindCarIndexApi.DataBean.ListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Text for the guide-price tip. While it is null or empty, no tip is shown.
     */
    private String priceTips;

    public void setPriceTips(String priceTips) {
        this.priceTips = priceTips;
    }

    /**
     * Registers only view type 0, so every ListBean must report item type 0 to get the
     * item_home_find layout.
     */
    public FindAdapter() {
        addItemType(0, R.layout.item_home_find);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FindCarIndexApi.DataBean.ListBean item) {
        ImageView ivImg = holder.getView(R.id.ivImg);
        GlideUtils.loadImg2_1(getContext(), item.getPic(), ivImg);

        RecyclerView recyclerTag = holder.getView(R.id.recyclerTag);
        if (item.getTags() != null && item.getTags().size() > 0) {
            recyclerTag.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on every bind, so a recycled card shows
            // only the current item's tags.
            recyclerTag.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerTag.setAdapter(new BaseQuickAdapter<FindCarIndexApi.DataBean.Tags, BaseViewHolder>(R.layout.item_home_find_tags, item.getTags()) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, FindCarIndexApi.DataBean.Tags item) {
                    ShapeTextView tvTag = holder.getView(R.id.tvTag);
                    tvTag.setText(item.getName());
                    // Each tag's color string goes through Color.parseColor for both stroke and
                    // text. It must be a form such as "#RRGGBB", or parseColor throws
                    // IllegalArgumentException.
                    tvTag.getShapeDrawableBuilder().setStrokeColor(Color.parseColor(item.getColor())).intoBackground();
                    tvTag.setTextColor(Color.parseColor(item.getColor()));
                }
            });
        } else recyclerTag.setVisibility(View.GONE);

        TextView tvTitle = holder.getView(R.id.tvTitle);
        SpanUtils titleSpan = SpanUtils.with(tvTitle);
        // An optional tag title comes first in orange at 12dp, joined with no separator to the
        // 16dp bold title. For example, tag "Hot" and title "Sedan" render as "HotSedan".
        if (!TextUtils.isEmpty(item.getTagTitle())) {
            titleSpan.append(item.getTagTitle()).setForegroundColor(Color.parseColor("#FF7F00")).setFontSize(12, true);
        }
        titleSpan.append(item.getTitle()).setFontSize(16, true).setBold().create();

        holder.setText(R.id.tvGuidePrice, item.getGuideprice());
        holder.setText(R.id.tvColor, item.getDesc());
        holder.setText(R.id.tvDesc, item.getRemark());
        // The remark row collapses when the remark is empty.
        holder.setGone(R.id.tvDesc, TextUtils.isEmpty(item.getRemark()));
        holder.setText(R.id.tvCounts, item.getBottom());
        holder.setText(R.id.tvDate, item.getTime());

        TextView tvCounts = holder.getView(R.id.tvCounts);
        // Only a count that is non-empty, not "0" and found inside the bottom text gets
        // highlighted. Otherwise tvCounts keeps the plain bottom text set above.
        if (!TextUtils.isEmpty(item.getCount()) && !item.getCount().equals("0")) {
            if (item.getBottom().indexOf(item.getCount()) > -1) {
                // The count is quoted, so String.split matches it literally. Trailing empty pieces
                // are dropped, so for "12 views" with count "12", bottomParts is ["", " views"]. Only the
                // first two pieces are used.
                String[] bottomParts = item.getBottom().split(Pattern.quote(item.getCount()));
                SpanUtils countsSpan = SpanUtils.with(tvCounts);
                if (bottomParts.length > 0) {
                    countsSpan.append(bottomParts[0]);
                    // The count is put back between the first two pieces in bold color_264aff. For
                    // example, "12 views" is rebuilt as "" + "12" + " views".
                    countsSpan.append(item.getCount()).setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_264aff)).setBold();
                }
                if (bottomParts.length > 1) {
                    countsSpan.append(bottomParts[1]);
                }
                countsSpan.create();
            }
        }

        // The tip is anchored to the guide price of layout position 0 only. It needs the network
        // language to be "en" or "ru" and priceTips to be set. Because this runs in convert, it
        // runs again each time position 0 is bound.
        if (holder.getLayoutPosition() == 0 && (AppConfig.getLanguageNet().equals("en") || AppConfig.getLanguageNet().equals("ru")) && !TextUtils.isEmpty(priceTips)) {
            XpopupHelper.showTipAuto(getContext(), holder.getView(R.id.tvGuidePrice), "find_tip_guidePrice"
                    , R.color.black90, priceTips, XpopupHelper.TYPE_LEFT, DpUtils.dip2px(getContext(), 20), DpUtils.dip2px(getContext(), 10), true, null);
        }

    }
}
