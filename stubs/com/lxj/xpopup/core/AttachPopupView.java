// Stand-in for XPopup's AttachPopupView: content placed just below (or above) the Builder's atView,
// lined up with its left edge when the target is in the left half of the window, else with its right edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    private boolean showUp;

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    /** Background of the content box; none unless a subclass gives one. */
    protected Drawable getPopupBackground() {
        return null;
    }

    /** True when the last doAttach() put the content above the target. */
    protected boolean isShowUpToTarget() {
        return showUp;
    }

    @Override
    protected void doAttach() {
        contentContainer.setBackground(getPopupBackground());
        int winW = windowWidth();
        int winH = windowHeight();
        contentContainer.measure(MeasureSpec.makeMeasureSpec(winW, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(winH, MeasureSpec.AT_MOST));
        int w = contentContainer.getMeasuredWidth();
        int h = contentContainer.getMeasuredHeight();
        int[] at = new int[2];
        int atW = 0;
        int atH = 0;
        View atView = popupInfo.atView;
        if (atView != null) {
            atView.getLocationInWindow(at);
            atW = atView.getWidth();
            atH = atView.getHeight();
        }
        int spaceBelow = winH - (at[1] + atH);
        if (popupInfo.popupPosition == PopupPosition.Top) {
            showUp = true;
        } else {
            showUp = spaceBelow < h + popupInfo.offsetY && at[1] > spaceBelow;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.topMargin = Math.max(0, showUp ? at[1] - h - popupInfo.offsetY : at[1] + atH + popupInfo.offsetY);
        int x = at[0] + atW / 2 <= winW / 2 ? at[0] + popupInfo.offsetX : at[0] + atW - w - popupInfo.offsetX;
        lp.leftMargin = Math.max(0, Math.min(x, winW - w));
        contentContainer.setLayoutParams(lp);
    }
}
