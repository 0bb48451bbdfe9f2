/*
 * Shows a centered popup with a title in one of two modes. Without an icon, an indeterminate
 * progress bar stays up until the caller dismisses the popup. With a positive drawable id, such as
 * ICON_SUCCESS or ICON_WARNING, the icon replaces the bar and the popup closes itself after 1000
 * ms. The mode is fixed by which constructor set tipIcon and is applied in initPopupContent.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.lxj.xpopup.core.CenterPopupView;

public class CommonLoadingDialog extends CenterPopupView {
    /**
     * Drawable ids meant for the tipIcon constructor argument.
     */
    public static final int ICON_SUCCESS = R.drawable.icon_tip_success;
    public static final int ICON_WARNING = R.drawable.icon_tip_warning;
    private TextView titleView;
    private ImageView iv_tips_icon;
    private ProgressBar progressBar;
    private String title;
    /**
     * Stays 0 when the title-only constructor is used, which selects progress mode.
     */
    private int tipIcon;
    public CommonLoadingDialog(@NonNull Context context, String title) {
        super(context);
        this.title = title;
    }

    public CommonLoadingDialog(@NonNull Context context, int tipIcon, String title) {
        super(context);
        this.title = title;
        this.tipIcon = tipIcon;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        titleView = this.findViewById(R.id.tv_title);
        progressBar = this.findViewById(R.id.progressBar);
        iv_tips_icon = this.findViewById(R.id.iv_tips_icon);

        titleView.setText(title);
        // Any positive drawable id selects icon mode; 0 keeps the progress bar.
        if (tipIcon > 0) {
            iv_tips_icon.setImageDrawable(getResources().getDrawable(tipIcon));
            iv_tips_icon.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            // 提示图标显示一秒后自动关闭
            postDelayed(() -> {
                // If the popup has already closed by the time the delay ends, the callback returns
                // without calling dismiss a second time.
                if(!isShow()) {
                    return;
                }
                dismiss();
            }, 1000);
        } else {
            // In progress mode nothing closes the popup automatically; the caller has to dismiss
            // it.
            iv_tips_icon.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_loading;
    }
}
