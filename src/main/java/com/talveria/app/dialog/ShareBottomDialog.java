/*
 * Shows a bottom popup with a three-column grid of menu items where one item at a time can be
 * picked, and reports the pick on confirm. The constructor stores the title, items and listener.
 * initPopupContent binds the views, shows or hides the title, and builds an adapter whose convert
 * highlights the cell whose layout position equals selectPosition. Tapping a cell stores its
 * position and redraws the grid. Tapping submit passes that position and the item's title to the
 * listener, then dismisses. setSelectPosition can preselect a cell before the popup is shown.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.bean.MenuItemBean;
import com.talveria.app.util.DpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;

/**
 * 带单选的底部弹窗dialog
 */
public class ShareBottomDialog extends BottomPopupView {

    private String title;


    private String btnClear;
    private RecyclerView recyclerView;
    private TextView tvTitle;
    private ShapeTextView submit;
    /**
     * -1 means nothing is selected; convert compares it with each holder's layout position, and
     * the submit handler checks it before calling the listener.
     */
    private int selectPosition = -1;

    //装载数据的容器
    private List<MenuItemBean> menuItemBeanList;
    private OnSelectListener onSelectListener;

    public ShareBottomDialog(Context context, String title, String btnClear, List<MenuItemBean> menuItemBeanList, OnSelectListener onSelectListener) {
        super(context);
        this.title = title;
        this.btnClear = btnClear;
        this.menuItemBeanList = menuItemBeanList;
        this.onSelectListener = onSelectListener;
    }
    public int getSelectPosition() {
        return selectPosition;
    }
    /**
     * Returns the popup so the call can be chained before show; the stored value is read at bind
     * time, so for example 0 makes the first cell appear selected.
     */
    public BasePopupView setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        return this;
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_share_bottom_dialog;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);
        submit = findViewById(R.id.submit);

        // A null or empty title hides the header completely instead of leaving a blank row.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Three columns, so for example seven items lay out as rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        BaseQuickAdapter<MenuItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<MenuItemBean, BaseViewHolder>(R.layout.xpopup_item_grid_item, menuItemBeanList) {
            @Override
            protected void convert(BaseViewHolder holder, MenuItemBean        item) {
                holder.setText(R.id.tvTitle, item.getTitle());
                ShapeRelativeLayout view = holder.getView(R.id.roomView);
                // The selected cell shows the check image, a blue title and a 1 dp blue stroke.
                // Every other cell hides the image, resets the colour and clears the stroke,
                // because recycled holders would otherwise keep an earlier highlight.
                if (selectPosition == holder.getLayoutPosition()) {
                    holder.setGone( R.id.ivImg,false);
                    holder.setTextColor(R.id.tvTitle,getContext().getResources().getColor(R.color.color_264aff));

                    view.getShapeDrawableBuilder()
                            .setStrokeWidth(DpUtils.dip2px(getContext(),1f))
                            .setStrokeColor(getContext().getResources().getColor(R.color.color_264aff))
                            .intoBackground();

                } else {
                    holder.setTextColor(R.id.tvTitle,getContext().getResources().getColor(R.color.color_111111));

                    holder.setGone( R.id.ivImg,true);
                    view.getShapeDrawableBuilder()
                            .setStrokeWidth(0)
                            .intoBackground();
                }
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // notifyDataSetChanged rebinds every cell so the previously selected one loses its
                // highlight; refreshing only the tapped position would leave two cells marked.
                selectPosition=position;
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        // The view is looked up again and this listener replaces the dismiss-only one set above,
        // so submit reports the selection before closing.
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  // 未选中任何条目时不回调
                  if (onSelectListener!=null && selectPosition >= 0){
                    // Example: tapping the third cell sets selectPosition to 2, so submit calls
                    // onSelect(2, title of the item at index 2).
                    onSelectListener.onSelect(selectPosition,menuItemBeanList.get(selectPosition).getTitle());
                }
                dismiss();
            }
        });
    }



}
