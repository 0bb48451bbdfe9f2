/*
 * Binds each message-list row: it loads a rounded avatar, fills the name, content and date,
 * toggles the VIP badge, and shows either an unread count or a shielded indicator pair. Row taps
 * and delete taps go to the ItemLinstener along with the row's layout position. View types 0 and 1
 * use the same layout, and only type 0 gets a delete handler. The delete button is shown only for
 * type 0 while share mode is off. setShare only changes a field, so its effect appears on rows
 * bound after the call.
 */
package com.talveria.app.ui.adapter.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveria.app.R;
import com.talveria.app.http.api.main.HomeMessageApi;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.util.DpUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MessageAdapter extends BaseMultiItemQuickAdapter<HomeMessageApi.DataBean.ListDTO, BaseViewHolder> implements
LoadMoreModule {

    /**
     * When true, the delete button is hidden on every row whatever its type; convert reads it, so
     * rows already bound keep their old state until rebound.
     */
    private boolean isShare;

    private ItemLinstener itemLinstener;


    /**
     * Both type keys use the same layout, so the type only decides delete handling; the listener
     * may be null, which both click handlers check.
     */
    public MessageAdapter(ItemLinstener itemLinstener){
        addItemType(0, R.layout.item_home_message);
        addItemType(1, R.layout.item_home_message);
        this.itemLinstener = itemLinstener;
    }

    public void setShare(boolean share) {
        this.isShare = share;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeMessageApi.DataBean.ListDTO item) {
        ImageView ivImg = baseViewHolder.getView(R.id.ivImg);
        // The 20dp corner radius is converted to pixels for the current screen density before
        // loading.
        GlideUtils.loadImgRound(getContext(), item.getAvatar(), ivImg, DpUtils.dp2px(getContext(), 20));

        baseViewHolder.setText(R.id.tvName, item.getName());
        baseViewHolder.setText(R.id.tvContent, item.getContent());
        baseViewHolder.setText(R.id.tvDate, item.getPdate());
        // The badge shows only when isVip is exactly 1; any other value, such as 0 or 2, hides it.
        baseViewHolder.setGone(R.id.ivVip, item.getIsVip() != 1);
        TextView tvNum = baseViewHolder.getView(R.id.tvNum);
        ImageView iv_m_ic = baseViewHolder.getView(R.id.iv_m_ic);
        ImageView iv_m_red = baseViewHolder.getView(R.id.iv_m_red);
        // Every branch sets all three views explicitly because recycled holders keep the previous
        // row's visibility: unread 3 with shield 0 shows "3"; unread 3 with shield 1 shows the
        // icon and red dot; unread 0 with shield 1 shows only the icon; unread 0 with shield 0
        // hides all three.
        if (item.getUnreadNum() > 0){
            if (item.getIsShield() == 1){
                iv_m_ic.setVisibility(View.VISIBLE);
                iv_m_red.setVisibility(View.VISIBLE);
                tvNum.setVisibility(View.GONE);
            }else {
                iv_m_ic.setVisibility(View.GONE);
                iv_m_red.setVisibility(View.GONE);
                tvNum.setVisibility(View.VISIBLE);
                // Concatenating with "" turns the count into a String, so TextView.setText(int)
                // does not treat it as a string resource id.
                tvNum.setText("" + item.getUnreadNum());
            }
        }else{
            if (item.getIsShield() == 1){
                iv_m_ic.setVisibility(View.VISIBLE);
            }else {
                iv_m_ic.setVisibility(View.GONE);
            }
            iv_m_red.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
        }
        // This matches the branches above: the count is hidden whenever unread is zero or less, or
        // the conversation is shielded.
        baseViewHolder.setGone(R.id.tvNum, item.getUnreadNum() <= 0 || item.getIsShield() == 1 ? true : false);

        RelativeLayout rootView = baseViewHolder.getView(R.id.rootView);
        // The listener is replaced on each bind so it captures the current item, and the position
        // is read at click time so it reflects any inserts or removals since binding.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemLinstener != null){
                    itemLinstener.onItemClick(baseViewHolder.getLayoutPosition(), item);
                }
            }
        });
        if (baseViewHolder.getItemViewType() == 0){
            Button btnDelete = baseViewHolder.getView(R.id.btnDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemLinstener != null){
                        itemLinstener.onDeleteClick(baseViewHolder.getLayoutPosition(), item);
                    }
                }
            });
        }

        // For example, share off with type 0 shows the button, while share on or type 1 hides it.
        baseViewHolder.setGone(R.id.btnDelete, !isShare && baseViewHolder.getItemViewType() == 0 ? false : true);

    }

    public interface ItemLinstener{
        public void onItemClick(int pos, HomeMessageApi.DataBean.ListDTO itemData);
        public void onDeleteClick(int pos, HomeMessageApi.DataBean.ListDTO itemData);
    }
}
