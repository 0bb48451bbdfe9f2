/*
 * A single-line, centered text button for a filter menu whose checked state sets both the text
 * color and the arrow, pointing up when checked and down otherwise.
 */
package com.talveria.app.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 筛选菜单按钮：文字加箭头，弹窗打开时选中（箭头朝上、文字变蓝），关闭时恢复
 */
public class DropdownMenu extends AppCompatTextView {

    private boolean mChecked;

    public DropdownMenu(Context context) {
        this(context, null);
    }

    public DropdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // Applying the unchecked look here means a new menu starts with the down arrow and the
        // text color 0xFF333333.
        setChecked(false);
    }

    public void setText(String text) {
        super.setText(text);
    }

    public void setChecked(boolean checked) {
        // mChecked only records the flag for isChecked; the look itself is set by the two calls
        // below.
        mChecked = checked;
        setTextColor(checked ? 0xFF264AFF : 0xFF333333);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setTextBold() {
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
