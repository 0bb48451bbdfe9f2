/*
 * Binds editable price rows, each showing a title, a currency label and an EditText whose text is
 * written back into that row's item as the user types. Every bind removes the watcher kept in the
 * EditText's tag, sets the item's price, then attaches and stores a new watcher tied to the
 * current item.
 */
package com.talveria.app.dialog.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talveria.app.R;
import com.talveria.app.bean.EditPriceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class XpopupEditPriceAdapter extends BaseQuickAdapter<EditPriceBean, BaseViewHolder> {


    public XpopupEditPriceAdapter() {
        super(R.layout.xpopup_item_editprice);
    }

    @Override
    protected void convert(BaseViewHolder holder, EditPriceBean item) {
        holder.setText(R.id.tvTitle,item.getTitle());
        holder.setText(R.id.tvPriceLib,item.getCurrency());
        // A recycled row first drops the watcher of the item it showed before, so the price set
        // below is not written into that item.
        ((EditText) holder.getView(R.id.editText)).removeTextChangedListener((TextWatcher) holder.getView(R.id.editText).getTag());
        holder.setText(R.id.editText,item.getPrice());

        EditText editText=holder.getView(R.id.editText);
        // The first row takes focus with the cursor after its price, which needs getPrice to be
        // non-null.
        if(holder.getLayoutPosition()==0){
            editText.requestFocus();
            editText.setSelection(item.getPrice().length());
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //如果输入的.后面小数点不是2位数，则去掉多余
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                // Keeps at most two digits after the first dot: "12.345" has its dot at index 2
                // and three digits after it, so it is cut to substring(0, 5), "12.34", with the
                // cursor at the end.
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (temp.length() - posDot - 1 > 2) {
                        // This setText runs the watcher again with the shorter text, which passes
                        // the check and stores it before the outer call stores the same value.
                        editText.setText(temp.substring(0, posDot + 3));
                        editText.setSelection(posDot + 3);
                    }
                }

                // Reads the EditText rather than s so the stored price is the shortened text after
                // any cut.
                item.setPrice(editText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Kept in the tag so the next bind of this view can find and remove it.
        editText.setTag(watcher);
        editText.addTextChangedListener(watcher);
    }
}
