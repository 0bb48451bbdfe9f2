/*
 * Bottom sheet that lists MenuItemBean rows, optionally with a title and a dismiss button, and
 * marks one row as selected. The constructor only stores its inputs; initPopupContent binds the
 * views and creates the adapter, so update must not be called before that has run. A row tap may
 * move selectPosition and redraw the list, then reports the position and title to the
 * OnSelectListener.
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

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class AreaBottomListPopup extends BottomPopupView {

    private OnSelectListener onSelectListener;
    private RecyclerView recyclerView;
    private TextView tvTitle;
    private TextView tvClear;
    /**
     * Index of the highlighted row; -1 matches no layout position, so no row is highlighted until
     * one is set or tapped.
     */
    private int selectPosition = -1;
    private int gravityType;
    private BaseQuickAdapter adapter;
    private List<MenuItemBean> menuItemBeanList;
    private String title;
    private String btnClear;

    public static int TYPE_SELECT = 2;
    private int showType = TYPE_SELECT;

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_bottom_list;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the index; rows read it when they are bound, so a change made after display
     * appears once the list is redrawn.
     */
    public BasePopupView setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        return this;
    }

    /**
     * Gravity for the row text; the default 0 is treated as Gravity.LEFT in convert.
     */
    public AreaBottomListPopup setGravity(int gravityType) {
        this.gravityType = gravityType;
        return this;
    }

    public AreaBottomListPopup(@NonNull Context context, int showType,String title,String btnClear,
                           List<MenuItemBean> menuItemBeanList,
                           OnSelectListener onSelectListener) {
        super(context);
        this.title = title;
        this.showType = showType;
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
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(VISIBLE);
        }else {
            tvTitle.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(btnClear)){
            tvClear.setText(btnClear);
            tvClear.setVisibility(VISIBLE);
            // The clear button only dismisses; it neither resets selectPosition nor calls the
            // listener.
            tvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else {
            tvClear.setVisibility(GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        (adapter = new BaseQuickAdapter<MenuItemBean, BaseViewHolder>(R.layout.item_xpopup_bottom_common,
                menuItemBeanList) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, MenuItemBean menuItemBean) {
                holder.setText(R.id.tvName, menuItemBean.getTitle());
                // 设置文字对齐方式
                TextView tvName = holder.getView(R.id.tvName);
                if (gravityType == 0) {
                    tvName.setGravity(Gravity.LEFT);
                } else {
                    tvName.setGravity(gravityType);
                }
                // Compares against the holder's layout position, so with selectPosition 2 the
                // third row shows ivImg and the color_264aff text colour while every other row
                // hides ivImg.
                if (selectPosition == holder.getLayoutPosition()) {
                    holder.setGone(R.id.ivImg, false);
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.color_264aff));
                }else {
                    holder.setGone(R.id.ivImg, true);
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.color_111111));
                }

                // An empty "value" entry in otherValue marks a row without a value: its name is
                // hidden and the ivMoreImg icon is shown instead.
                if(((String) menuItemBean.getOtherValue().get("value")).equals("")){
                    holder.setGone(R.id.tvName, true);
                    holder.setGone(R.id.ivMoreImg, false);
                }else {
                    holder.setGone(R.id.tvName, false);
                    holder.setGone(R.id.ivMoreImg, true);
                }
            }

        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull BaseQuickAdapter adapter, @NotNull View view, int position) {
                // Rows with an empty "value" never become the selection, yet the listener below is
                // still told about the tap; tapping such a row 3 keeps the old highlight but calls
                // onSelect(3, title).
                if(!((String)((MenuItemBean)(adapter.getData().get(position))).getOtherValue().get("value")).equals("")){
                    selectPosition = position;
                    // Redraws every row, which clears the previous highlight as well as drawing
                    // the new one.
                    adapter.notifyDataSetChanged();
                }
                if (onSelectListener != null) {
                    onSelectListener.onSelect(position,((MenuItemBean)(adapter.getData().get(position))).getTitle());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Swaps the adapter's data; selectPosition is kept, so an old index may highlight a different
     * row in the new list.
     */
    public void update(List<MenuItemBean> menus) {
        adapter.setNewData(menus);
    }
}
