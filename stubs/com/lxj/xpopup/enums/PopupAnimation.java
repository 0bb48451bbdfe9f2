// Stand-in for XPopup's PopupAnimation: the animation names the app passes to the Builder (popups show without animation here).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
