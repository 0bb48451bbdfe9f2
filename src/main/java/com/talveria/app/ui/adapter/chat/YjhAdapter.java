/*
 * Shows each LanguageBean from the chat message list response as one line in an item_chat_worddemo
 * row, setting tvTitle to the item's getV() value, with no click handling of its own.
 */
package com.talveria.app.ui.adapter.chat;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.talveria.app.http.api.chat.ChatMessageListApi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class YjhAdapter extends BaseQuickAdapter<ChatMessageListApi.DataBean.LanguageListBean.LanguageBean, BaseViewHolder> {

    public YjhAdapter() {
        super(R.layout.item_chat_worddemo);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ChatMessageListApi.DataBean.LanguageListBean.LanguageBean item) {
        holder.setText(R.id.tvTitle, item.getV());
    }
}
