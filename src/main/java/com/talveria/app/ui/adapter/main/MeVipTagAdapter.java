/*
 * Shows a user's tags from UserTagsDTO items in item_home_me_viptag cells. A tag with t "ghsvip"
 * or "fusvip" is drawn as a square image alone in ivVipTag. Any other tag shows its text and a
 * square icon inside roomView.
 */
package com.talveria.app.ui.adapter.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.talveria.app.bean.UserTagsDTO;
import com.talveria.app.http.glide.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeLinearLayout;

import java.util.List;

public class MeVipTagAdapter extends BaseQuickAdapter<UserTagsDTO, BaseViewHolder> {

    public MeVipTagAdapter() {
        super(R.layout.item_home_me_viptag);
    }

    /**
     * Starts with the given list as data instead of an empty one.
     */
    public MeVipTagAdapter(List<UserTagsDTO> data) {
        super(R.layout.item_home_me_viptag,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UserTagsDTO item) {
        ImageView ivVipTag = holder.getView(R.id.ivVipTag);
        ImageView ivImg = holder.getView(R.id.ivImg);
        ShapeLinearLayout roomView = holder.getView(R.id.roomView);

        // Both VIP codes take the same path. getT must not be null, since equals is called on it.
        if (item.getT().equals("ghsvip")) {
            GlideUtils.loadImg1_1(getContext(), item.getImg(), ivVipTag);
            ivVipTag.setVisibility(View.VISIBLE);
            roomView.setVisibility(View.GONE);
        } else if (item.getT().equals("fusvip")) {
            GlideUtils.loadImg1_1(getContext(), item.getImg(), ivVipTag);
            ivVipTag.setVisibility(View.VISIBLE);
            roomView.setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tvTag, item.getText());
            GlideUtils.loadImg1_1(getContext(), item.getImg(), ivImg);
            roomView.setVisibility(View.VISIBLE);
            ivVipTag.setVisibility(View.GONE);
        }
    }
}
