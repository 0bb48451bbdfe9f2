// Stand-in for XPopup's PositionPopupView: content at (offsetX, offsetY) from the window's top left,
// or centred across the width when isCenterHorizontal.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void doAttach() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | (popupInfo.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        lp.leftMargin = popupInfo.offsetX;
        lp.topMargin = popupInfo.offsetY;
        contentContainer.setLayoutParams(lp);
    }
}
