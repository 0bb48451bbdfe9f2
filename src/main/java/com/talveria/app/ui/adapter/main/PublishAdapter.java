/*
 * Binds published-listing rows: it shows a rounded image, title, guide price, and a price whose
 * amount is drawn at 16dp followed by the support text at the default size, plus the description
 * and time. Four action buttons get labels and callback codes chosen by a status fixed at
 * construction. Status 0 gives preview (0), edit (1), change price (2) and share (3). Any other
 * status hides the preview button, relabels the edit button as preview (0), turns the price button
 * into edit-and-list (4), and keeps share (3). The codes reach the caller through
 * OnClickListener.onClick with the row's bean.
 */
package com.talveria.app.ui.adapter.main;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveria.app.R;
import com.talveria.app.http.api.main.PublishIndexApi;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.util.DpUtils;
import com.talveria.app.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PublishAdapter extends BaseMultiItemQuickAdapter<PublishIndexApi.DataBean.ListBean, BaseViewHolder> implements
LoadMoreModule {

    /**
     * 0 selects the first button set and any other value the second; the no-argument constructor
     * leaves it at 0 and sets no listener.
     */
    private int status = 0;

    private OnClickListener onClickListener;

    /**
     * The type argument is 0 preview, 1 edit, 2 change price, 3 share or 4 edit-and-list, as sent
     * by the handlers in convert.
     */
    public interface OnClickListener{
        public void onClick(int type, PublishIndexApi.DataBean.ListBean listBean);
    }

    public PublishAdapter(){
        addItemType(0, R.layout.item_home_publish);
    }
    public PublishAdapter(int status, OnClickListener onClickListener){
        addItemType(0, R.layout.item_home_publish);
        this.status = status;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PublishIndexApi.DataBean.ListBean listBean) {
        ImageView ivImg = baseViewHolder.getView(R.id.ivImg);
        // The 4dp corner radius is converted to pixels before the image is loaded.
        GlideUtils.loadImgRound(getContext(), listBean.getPic(), ivImg, DpUtils.dp2px(getContext(), 4));

        baseViewHolder.setText(R.id.tvTitle, listBean.getTitle());
        baseViewHolder.setText(R.id.tvGuidePrice, listBean.getGuideprice());

        TextView tvPrice = baseViewHolder.getView(R.id.tvPrice);
        // The size span is set before the support text is appended, and SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps it from growing onto appended text, so for a price "12.5" only characters 0 to 4
        // are enlarged.
        SpannableStringBuilder priceString = new SpannableStringBuilder(listBean.getPrice());
        // AbsoluteSizeSpan with an int takes pixels, hence the dp-to-pixel conversion of 16.
        priceString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(getContext(), 16)), 0, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.append(listBean.getSupport());
        tvPrice.setText(priceString);

        baseViewHolder.setText(R.id.tvColor, listBean.getDesc());
        baseViewHolder.setText(R.id.tvDate, listBean.getTime());

        if (this.status == 0){
            // The same layout ids serve both branches, so this branch explicitly sets the preview
            // button visible and relabels every button.
            baseViewHolder.setVisible(R.id.btnPre, true);
            baseViewHolder.setText(R.id.btnPre, "预览");
            baseViewHolder.getView(R.id.btnPre).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(0, listBean);
                }
            });
            baseViewHolder.setText(R.id.btnEdit, "编辑");
            baseViewHolder.getView(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(1, listBean);
                }
            });
            baseViewHolder.setText(R.id.btnEditPrice, "改价");
            baseViewHolder.getView(R.id.btnEditPrice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(2, listBean);
                }
            });
            baseViewHolder.setText(R.id.btnShare, "分享");
            baseViewHolder.getView(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(3, listBean);
                }
            });
        }else {
            // INVISIBLE rather than GONE keeps the button's space, so the remaining buttons stay
            // in their usual positions.
            baseViewHolder.getView(R.id.btnPre).setVisibility(View.INVISIBLE);
            // Here the edit button sends code 0 (preview), not 1, so a caller handling codes must
            // not assume a fixed mapping between button and code.
            baseViewHolder.setText(R.id.btnEdit, "预览");
            baseViewHolder.getView(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(0, listBean);
                }
            });
            baseViewHolder.setText(R.id.btnEditPrice, "编辑上架");
            baseViewHolder.getView(R.id.btnEditPrice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 4 is sent only from this branch.
                    onClickListener.onClick(4, listBean);
                }
            });
            baseViewHolder.setText(R.id.btnShare, "分享");
            baseViewHolder.getView(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(3, listBean);
                }
            });
        }
    }
}
