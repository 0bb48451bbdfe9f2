// Stand-in for XPopup's PopupType: the kind the app names on the Builder (the popup's class decides its placement here).
package com.lxj.xpopup.enums;

public enum PopupType {
    AttachView
}
