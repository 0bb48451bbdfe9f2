// Stand-in for XPopup's PartShadowPopupView: a drop-down whose content spans the window width just
// below the Builder's atView; only the part of the window below the target is shaded.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void doAttach() {
        int top = 0;
        View atView = popupInfo.atView;
        if (atView != null) {
            int[] at = new int[2];
            atView.getLocationInWindow(at);
            top = at[1] + atView.getHeight();
        }
        FrameLayout.LayoutParams shadow = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        shadow.topMargin = top;
        shadowView.setLayoutParams(shadow);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        lp.topMargin = top;
        contentContainer.setLayoutParams(lp);
    }
}
