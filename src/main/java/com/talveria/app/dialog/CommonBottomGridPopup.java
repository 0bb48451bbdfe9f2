/*
 * Shows a bottom sheet with an optional title, an optional close button and a four-column grid of
 * icon-and-name cells taken from a list of MenuItemBean. initPopupContent configures the header
 * views and binds the list to a BaseQuickAdapter. Tapping a cell reports its position and title to
 * the XPopup OnSelectListener, then dismisses. The same list object feeds both the adapter and the
 * click lookup, so grid positions and list indices match.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.bean.MenuItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;

public class CommonBottomGridPopup extends BottomPopupView {
    private RecyclerView recyclerView;
    private String title;
    /**
     * Label for a button that only closes the sheet; null or "" hides it.
     */
    private String btnClear;
    private TextView tvTitle;
    private TextView tvClear;
    /**
     * Handed to the adapter and also indexed in the click handler, so it must not be reordered
     * while the sheet is shown.
     */
    private List<MenuItemBean> menuItemBeanList;
    private OnSelectListener onSelectListener;


    public CommonBottomGridPopup(@NonNull Context context, String title, String btnClear, List<MenuItemBean> menuItemBeanList, OnSelectListener onSelectListener) {
        super(context);
        this.title = title;
        this.btnClear = btnClear;
        this.menuItemBeanList = menuItemBeanList;
        this.onSelectListener = onSelectListener;
    }


    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);
        tvClear = findViewById(R.id.tvClear);

        // Unlike CommonBottomDialog, an empty title hides the title view.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(VISIBLE);
        } else {
            tvTitle.setVisibility(GONE);
        }


        if (!TextUtils.isEmpty(btnClear)) {
            tvClear.setText(btnClear);
            tvClear.setVisibility(VISIBLE);
            tvClear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without calling onSelectListener, so the caller receives no
                    // selection.
                    dismiss();
                }
            });
        } else {
            tvClear.setVisibility(GONE);
        }

        // Four cells per row; for example, six items fill one row of four and a second row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        BaseQuickAdapter<MenuItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<MenuItemBean, BaseViewHolder>(R.layout.item_xpopup_bottom_gridview, menuItemBeanList) {
            @Override
            protected void convert(BaseViewHolder helper, MenuItemBean item) {
                helper.setText(R.id.tvName, item.getTitle());
                ImageView imageView = helper.getView(R.id.ivImg);
                // getDrawable() must return a drawable resource id, since the icon is loaded by
                // that id.
                imageView.setImageDrawable(getResources().getDrawable(item.getDrawable()));
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onSelectListener != null) {
                    // The title is read from menuItemBeanList at the tapped position, which
                    // matches the adapter's row because both use the same list.
                    onSelectListener.onSelect(position, menuItemBeanList.get(position).getTitle());
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_bottom_gridlist;
    }


}
