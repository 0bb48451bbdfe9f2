// Stand-in for XPopup's CenterPopupView: a popup whose content sits in the middle of the window
// (placement is BasePopupView's default doAttach()).
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(@NonNull Context context) {
        super(context);
    }
}
