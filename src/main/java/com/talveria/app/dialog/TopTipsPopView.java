/*
 * Shows a positioned popup whose title and body text are given at construction and bound in
 * initPopupContent. Touches close it when outside-dismiss is enabled, and setContent changes the
 * body text afterwards.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talveria.app.R;
import com.lxj.xpopup.core.PositionPopupView;

public class TopTipsPopView extends PositionPopupView {

    private String title = "";

    private String content = "";
    private TextView tv_content;
    private TextView tv_title;

    public TopTipsPopView(Context context, String title, String content) {
        super(context);
        this.content = content;
        this.title = title;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_top_tips_mgs;
    }


    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(content);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

    }


    /**
     * With outside-dismiss on, any touch dismisses and false is returned so the event is not
     * consumed; with it off, true is returned and the touch is swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (popupInfo.isDismissOnTouchOutside) {
            dismiss();
        }
        return !popupInfo.isDismissOnTouchOutside;
    }

    /**
     * tv_content is bound only in initPopupContent, so this must be called after the popup content
     * has been created; earlier it would hit a null view.
     */
    public TopTipsPopView setContent(String content) {
        tv_content.setText(content);

        return this;
    }


}
