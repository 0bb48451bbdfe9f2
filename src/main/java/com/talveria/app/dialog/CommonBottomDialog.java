/*
 * Shows a bottom sheet with a title, a message and up to two buttons, reporting which button was
 * pressed to one callback. The constructor only stores the texts and the callback.
 * initPopupContent later looks up the views in the layout that getImplLayoutId names and fills
 * them in. A button is shown and wired only when its label is non-empty. A click starts the
 * dismissal and then passes true for the submit button or false for the cancel button.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.lxj.xpopup.core.BottomPopupView;

public class CommonBottomDialog extends BottomPopupView {
    /**
     * May be null; each click handler checks it before calling, so the buttons still close the
     * sheet without it.
     */
    private OnLoadingClick onLoadingClick;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView submitView;

    private String title;
    private String content;
    private String confirmButton;
    /**
     * Label for the cancel button; null or "" hides that button entirely.
     */
    private String clearButtom;

    public CommonBottomDialog(@NonNull Context context, String title, String content,String confirmButton,String clearButtom, OnLoadingClick onLoadingClick) {
        super(context);
        this.title = title;
        this.content = content;
        this.clearButtom = clearButtom;
        this.confirmButton = confirmButton;
        this.onLoadingClick = onLoadingClick;
    }


    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // The ids are looked up in the layout returned by getImplLayoutId, so they must exist in
        // that layout.
        titleView = this.findViewById(R.id.title);
        contentView = this.findViewById(R.id.content);
        cancelView = this.findViewById(R.id.cancel);
        submitView = this.findViewById(R.id.submit);

        // An empty title or content leaves the layout's own text in place rather than hiding the
        // view, unlike the buttons below.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
        // For example, confirmButton "" makes the submit view GONE with no listener, so only
        // cancel can report a result.
        if(!TextUtils.isEmpty(confirmButton)){
            submitView.setText(confirmButton);
            submitView.setVisibility(VISIBLE);
            submitView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal starts before the callback runs, so the callback cannot keep the
                    // sheet open.
                    dismiss();
                    if(onLoadingClick != null){
                        onLoadingClick.onClick(true);
                    }
                }
            });
        }else{
            submitView.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(clearButtom)){
            cancelView.setText(clearButtom);
            cancelView.setVisibility(VISIBLE);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(onLoadingClick != null){
                        onLoadingClick.onClick(false);
                    }
                }
            });
        }else{
            cancelView.setVisibility(GONE);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_common_bottom_dialog;
    }

    /**
     * Both buttons report through this one method, at most once per click, after dismissal has
     * started.
     */
    public interface OnLoadingClick {
        void onClick(boolean type);  // true确认 false取消
    }
}
