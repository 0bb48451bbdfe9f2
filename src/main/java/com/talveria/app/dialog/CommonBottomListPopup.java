/*
 * Shows a bottom sheet with an optional title, an optional close button and a single-column list
 * of MenuItemBean titles. The showType picks how rows look: plain, with the selected row's text
 * highlighted, or highlighted with the ivImg marker shown. setSelectPosition and setGravity return
 * the popup so they can be chained after construction. Both must be called before rows are bound
 * to affect them. A tap stores the position, redraws the rows, reports the position and title to
 * OnSelectListener, then dismisses.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.bean.MenuItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;

public class CommonBottomListPopup extends BottomPopupView {
    /**
     * The values accepted for showType. Any other value still sets the text and gravity but leaves
     * the colors and ivImg as the item layout defines them.
     */
    public static int TYPE_NO_COLOR = 0;
    public static int TYPE_COLOR = 1;
    public static int TYPE_SELECT = 2;
    /**
     * -1 means nothing is selected. It never equals a layout position, which starts at 0, so no
     * row is highlighted.
     */
    private int selectPosition = -1;
    private int showType = TYPE_NO_COLOR;
    private RecyclerView recyclerView;
    private String title;
    private String btnClear;

    private TextView tvTitle;
    private TextView tvClear;
    private List<MenuItemBean> menuItemBeanList;
    private OnSelectListener onSelectListener;

    /**
     * Returns the preset or last tapped position, or -1 if neither has happened.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Returned as BasePopupView, so a chain continuing from here sees only the base type's
     * methods.
     */
    public BasePopupView setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        return this;
    }

    public CommonBottomListPopup(@NonNull Context context, int showType, String title, String btnClear, List<MenuItemBean> menuItemBeanList, OnSelectListener onSelectListener) {
        super(context);
        this.title = title;
        this.showType = showType;
        this.btnClear = btnClear;
        this.menuItemBeanList = menuItemBeanList;
        this.onSelectListener = onSelectListener;
    }

    /**
     * 0, the default, is mapped to left alignment. Any other value is passed to
     * TextView.setGravity unchanged.
     */
    private int gravityType;

    public CommonBottomListPopup setGravity(int gravityType) {
        this.gravityType = gravityType;
        return this;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);
        tvClear = findViewById(R.id.tvClear);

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
                    // Closes without calling onSelectListener and without changing selectPosition.
                    dismiss();
                }
            });
        } else {
            tvClear.setVisibility(GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<MenuItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<MenuItemBean, BaseViewHolder>(R.layout.item_xpopup_bottom_common, menuItemBeanList) {
            @Override
            protected void convert(BaseViewHolder helper, MenuItemBean item) {
                // Each row is configured in full on every bind, because recycled row views keep
                // the state from their previous binding.
                helper.setText(R.id.tvName, item.getTitle());
                TextView text = helper.getView(R.id.tvName);
                // 0 equals Gravity.NO_GRAVITY, so the unset case is mapped to left explicitly. For
                // example, setGravity(Gravity.CENTER) centers every title.
                if (gravityType == 0) {
                    text.setGravity(Gravity.LEFT);
                } else {
                    text.setGravity(gravityType);
                }
                // Plain mode ignores selectPosition: every row hides ivImg and uses color_111111.
                if (showType == TYPE_NO_COLOR) {
                    helper.setGone(R.id.ivImg, true);
                    helper.setTextColor(R.id.tvName, getResources().getColor(R.color.color_111111));
                } else if (showType == TYPE_COLOR) {
                    helper.setGone(R.id.ivImg, true);
                    // Compares with the row's current layout position, so selectPosition counts
                    // from 0 in list order.
                    if (selectPosition == helper.getLayoutPosition()) {
                        helper.setTextColor(R.id.tvName, getResources().getColor(R.color.color_264aff));
                    } else {
                        helper.setTextColor(R.id.tvName, getResources().getColor(R.color.color_111111));
                    }
                }

                // Only the selected row shows ivImg. For example, with selectPosition 2 the third
                // row shows the marker and highlighted text, and every other row hides it.
                if (showType == TYPE_SELECT) {
                    if (selectPosition == helper.getLayoutPosition()) {
                        helper.setGone(R.id.ivImg, false);
                        helper.setTextColor(R.id.tvName, getResources().getColor(R.color.color_264aff));
                    } else {
                        helper.setGone(R.id.ivImg, true);
                        helper.setTextColor(R.id.tvName, getResources().getColor(R.color.color_111111));
                    }
                }


            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before the refresh so that rebinding paints the new selection. The value
                // stays in this instance and getSelectPosition returns it after the sheet closes.
                selectPosition = position;
                adapter.notifyDataSetChanged();
                if (onSelectListener != null) {
                    // The title comes from menuItemBeanList at the same index, which works because
                    // the adapter was built on that same list.
                    onSelectListener.onSelect(position, menuItemBeanList.get(position).getTitle());
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_bottom_list;
    }


}
