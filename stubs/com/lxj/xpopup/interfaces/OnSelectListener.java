// Stand-in for XPopup's OnSelectListener: reports the chosen list position and its text.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
