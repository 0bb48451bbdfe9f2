/*
 * Binds each ActionsBean to an item_chat_menu row: the icon loads square through GlideUtils into
 * ivImg, and tvTag shows the description text or is hidden.
 */
package com.talveria.app.ui.adapter.chat;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.talveria.app.http.api.chat.ActionsBean;
import com.talveria.app.http.glide.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ChatMenuAdapter extends BaseQuickAdapter<ActionsBean, BaseViewHolder> {

    public ChatMenuAdapter() {
        super(R.layout.item_chat_menu);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ActionsBean item) {
        ImageView ivImg = holder.getView(R.id.ivImg);
        GlideUtils.loadImg1_1(getContext(), item.getIcon(), ivImg);

        // A null or empty description hides the tag. The label is set or hidden on every bind, so
        // a recycled row never keeps an earlier item's label.
        if (!TextUtils.isEmpty(item.getDesc())) {
            holder.setGone(R.id.tvTag, false);
            holder.setText(R.id.tvTag, item.getDesc());
        } else {
            holder.setGone(R.id.tvTag, true);
        }

    }
}
