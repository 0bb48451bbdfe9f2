// Stand-in for XPopup's PopupInfo: the options a Builder hands to its popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public View atView;
    public boolean hasShadowBg = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean isMoveUpToKeyboard = true;
    public boolean autoOpenSoftInput = false;
    public boolean autoFocusEditText = true;
    public boolean isCenterHorizontal = false;
    public int offsetX;
    public int offsetY;
    /** Largest height of the popup's content in pixels; 0 means no limit. */
    public int maxHeight;
    /** null lets an attached popup pick the side with room. */
    public PopupPosition popupPosition;
    public XPopupCallback xPopupCallback;
}
