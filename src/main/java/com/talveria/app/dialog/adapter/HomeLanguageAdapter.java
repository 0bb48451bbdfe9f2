/*
 * Shows language names where at most one row, picked by adapter position, is marked with the
 * highlight text colour, a 1dp highlighted outline and a visible check image, while other rows get
 * plain text, no outline and a hidden image. The chosen index lives in the adapter and changes
 * through setSelectPosition, which redraws all rows.
 */
package com.talveria.app.dialog.adapter;

import android.widget.TextView;

import com.talveria.app.R;
import com.talveria.app.util.DpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeRelativeLayout;

import java.util.List;

public class HomeLanguageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * Layout position of the marked row; a value outside the list, such as -1, leaves every row
     * unmarked.
     */
    private int selectPosition;

    public HomeLanguageAdapter(List<String> data,int position) {
        super(R.layout.item_home_language, data);
        this.selectPosition=position;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ShapeRelativeLayout view=holder.getView(R.id.roomView);
        TextView tvName=holder.getView(R.id.tvName);
        tvName.setText(item);

        // Both branches set the image, text colour and stroke, because a recycled row still
        // carries the styling of the row it showed before.
        if(holder.getLayoutPosition()==selectPosition){
            holder.setGone(R.id.ivImg,false);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_264aff));
            view.getShapeDrawableBuilder().setStrokeWidth(DpUtils.dip2px(getContext(),1))
                    .setStrokeColor(getContext().getResources().getColor(R.color.color_264aff))
                    .intoBackground();
        }else {
            holder.setGone(R.id.ivImg,true);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_111111));
            view.getShapeDrawableBuilder().setStrokeWidth(0)
                    .intoBackground();
        }

    }


    /**
     * Redraws all rows rather than only the old and new ones, so the previously marked row loses
     * its styling in the same pass.
     */
    public void setSelectPosition(int position){
        selectPosition=position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
