/*
 * Binds colour options into tiles whose label joins the option's key and, when present, its count,
 * shrinking the text as the label grows. A tile whose select flag is set shows a check image, a
 * highlighted label and a 1dp highlighted outline; other tiles have none of these.
 */
package com.talveria.app.dialog.adapter;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.talveria.app.R;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.talveria.app.util.DpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeRelativeLayout;

import java.util.List;

public class SearchColorAdapter extends BaseQuickAdapter<InfoCarListApi.DataBean.ColorBean.LBean, BaseViewHolder> {


    private int positionDef =-1;

    public SearchColorAdapter(List<InfoCarListApi.DataBean.ColorBean.LBean> data) {
        super(R.layout.xpopup_item_search_color_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoCarListApi.DataBean.ColorBean.LBean item) {

        ShapeRelativeLayout roomView=holder.getView(R.id.roomView);


        // Both branches set the image, text colour and stroke, because recycled tiles keep the
        // styling of what they showed before.
        if(item.isSelect()){
            holder.setGone(R.id.ivImg,false);
            holder.setTextColor(R.id.tvTitle,  getContext().getResources().getColor(R.color.color_264aff));
            roomView.getShapeDrawableBuilder().setStrokeWidth(DpUtils.dip2px(getContext(),1))
                    .setStrokeColor(getContext().getResources().getColor(R.color.color_264aff))
                    .intoBackground();
        }else {
            holder.setTextColor(R.id.tvTitle, getContext().getResources().getColor(R.color.color_111111));
            holder.setGone(R.id.ivImg,true);
            roomView.getShapeDrawableBuilder().setStrokeWidth(0)
                    .intoBackground();
        }




        // The count is appended with no separator: key "A" and count "5" give "A5".
        String textShow=item.getK();
        if(!TextUtils.isEmpty(item.getCount())){
            textShow+=item.getCount();
        }

        AppCompatTextView tvTitle=holder.getView(R.id.tvTitle);

        int length= textShow.length();

        // Sizes step down by label length in sp: up to 10 characters gets 13, 11 to 13 gets 11, 14
        // or more gets 9; a 12-character label is set at 11.
        if(length<=10){
            tvTitle.setTextSize(13);
        }else  if(length>10&&length<=13){
            tvTitle.setTextSize(11);
        }else  if(length>13){
            tvTitle.setTextSize(9);
        }else {
            tvTitle.setTextSize(13);
        }

        holder.setText(R.id.tvTitle,textShow);

    }


}
