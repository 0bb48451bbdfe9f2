/*
 * Feeds a plain list adapter with cancellation reasons. Each row shows "key.value" text and a
 * check icon that is on only when the reason's key equals the key given at construction. The row
 * view carries its reason as a tag so a click handler can read the chosen reason back.
 */
package com.talveria.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveria.app.R;
import com.talveria.app.http.api.login.CancelUserReasonApi;

import java.util.List;

public class CancelInfoReasonAdapter extends BaseAdapter {

    private List<CancelUserReasonApi.DataBean.ReasonBean> dataList;
    private LayoutInflater mInflater;
    /**
     * Key of the currently chosen reason; it must not be null, because getView calls equals on it
     * for every row.
     */
    private String key;

    public CancelInfoReasonAdapter(Context context, List<CancelUserReasonApi.DataBean.ReasonBean> data, String key) {
        mInflater = LayoutInflater.from(context);
        this.dataList = data;
        this.key=key;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot rather than the reason if the list
        // is reordered.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CancelUserReasonApi.DataBean.ReasonBean data = dataList.get(position);
        //根据自定义的Item布局加载布局
        View v = mInflater.inflate(R.layout.cancel_info_reason_item, null);
        ImageView imgSelect = v.findViewById(R.id.imgSelect);
        // Only a key that matches exactly gets the "on" icon, so at most one row looks selected
        // when keys are unique.
        if(key.equals(data.getKey())){
            imgSelect.setImageResource(R.drawable.login_agree_on);
        }else{
            imgSelect.setImageResource(R.drawable.login_agree_un);
        }
        TextView textContent = v.findViewById(R.id.textContent);
        textContent.setText(data.getKey()+"."+data.getValue());
        // The tag lets a click listener get the reason from the clicked view itself, without
        // looking up the position in dataList.
        v.setTag(data);
        return v;

    }
}
