/*
 * Attach popup whose subclasses supply the content. It forces the Top position at each attach,
 * before the library places the popup.
 */
package com.talveria.app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.enums.PopupPosition;

/**
 * 依附弹窗，优先显示在目标上方
 */
public abstract class AttachPopupViewTop extends AttachPopupView {

    public AttachPopupViewTop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void doAttach() {
        // Set on every doAttach, so it overrides any position given in the popup's builder
        // options.
        popupInfo.popupPosition = PopupPosition.Top;
        super.doAttach();
    }
}
