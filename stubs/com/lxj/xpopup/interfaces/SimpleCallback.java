// Stand-in for XPopup's SimpleCallback: an XPopupCallback whose hooks do nothing unless overridden.
package com.lxj.xpopup.interfaces;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onDismiss() {
    }
}
