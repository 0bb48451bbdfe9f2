/*
 * Each item is a whole list of ActionsDTO menu entries, shown as one item_home_me_actions row with
 * its own RecyclerView. On bind, a nested adapter shows each entry's square icon and title. A tap
 * on an entry passes that entry to the OnMenuClickLinstener given to the constructor.
 */
package com.talveria.app.ui.adapter.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.http.api.main.MeIndexApi;
import com.talveria.app.http.glide.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MeAdapter extends BaseQuickAdapter<List<MeIndexApi.DataBean.ActionsDTO>, BaseViewHolder> {
    private OnMenuClickLinstener onMenuClickLinstener;

    public MeAdapter(OnMenuClickLinstener onMenuClickLinstener) {
        super(R.layout.item_home_me_actions);
        this.onMenuClickLinstener = onMenuClickLinstener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, List<MeIndexApi.DataBean.ActionsDTO> item) {
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);

        // A fresh inner adapter is built on every bind, so a recycled row never keeps a previous
        // group's entries or listener.
        BaseQuickAdapter menuAdapter = new BaseQuickAdapter<MeIndexApi.DataBean.ActionsDTO, BaseViewHolder>(R.layout.item_home_me_action_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MeIndexApi.DataBean.ActionsDTO item) {
                ImageView ivLeft = holder.getView(R.id.ivLeft);
                GlideUtils.loadImg1_1(getContext(), item.getPic(), ivLeft);

                holder.setText(R.id.tvTitle, item.getV());
            }
        };
        recyclerView.setAdapter(menuAdapter);

        menuAdapter.setNewData(item);
        // The tapped entry is read back from the inner adapter by position. With a null listener,
        // taps do nothing.
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (onMenuClickLinstener != null) {
                    onMenuClickLinstener.onMenuClick((MeIndexApi.DataBean.ActionsDTO) menuAdapter.getItem(position));
                }
            }
        });

    }

    /**
     * Called for a tap on any entry in any group, with the tapped entry.
     */
    public interface OnMenuClickLinstener {
        void onMenuClick(MeIndexApi.DataBean.ActionsDTO actionsDTO);
    }
}
