// Stand-in for XPopup's XPopup.Builder: collects the options the app sets and hands them to a custom popup.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
        }

        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        /** Placement follows atView here, so the watched view is not needed. */
        public Builder watchView(View view) {
            return this;
        }

        /** The popup's class decides its placement, so the type is not needed. */
        public Builder popupType(PopupType type) {
            return this;
        }

        /** Popups show without animation. */
        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        /** No status-bar shade is drawn. */
        public Builder hasStatusBarShadow(boolean has) {
            return this;
        }

        public Builder hasShadowBg(boolean has) {
            info.hasShadowBg = has;
            return this;
        }

        public Builder offsetX(int offsetX) {
            info.offsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            info.offsetY = offsetY;
            return this;
        }

        public Builder isCenterHorizontal(boolean center) {
            info.isCenterHorizontal = center;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            info.isDismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            info.isDismissOnBackPressed = dismiss;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUp) {
            info.isMoveUpToKeyboard = moveUp;
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            info.autoOpenSoftInput = open;
            return this;
        }

        public Builder autoFocusEditText(boolean focus) {
            info.autoFocusEditText = focus;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            info.maxHeight = maxHeight;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            info.popupPosition = position;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            info.xPopupCallback = callback;
            return this;
        }

        /** Gives the options to the popup and returns it, not yet shown. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }
    }
}
