// Stand-in for XPopup's PopupPosition: forces an attached popup above its target.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Top
}
