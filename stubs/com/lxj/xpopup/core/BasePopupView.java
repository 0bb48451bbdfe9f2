// Stand-in for XPopup's BasePopupView: a full-window FrameLayout shown as the content of its own
// android.app.Dialog. It holds a shadow view and a content box into which getImplLayoutId() is
// inflated on the first show; subclasses place the box in doAttach().
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    /** Covers the window (or, for a part-shadow popup, the part below its target) when hasShadowBg. */
    protected final View shadowView;
    /** Holds the inflated getImplLayoutId() view; its LayoutParams say where it sits. */
    protected final FrameLayout contentContainer;
    private Dialog dialog;
    private boolean created;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
        shadowView = new View(context);
        addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int max = popupInfo.maxHeight;
                if (max > 0) {
                    int size = MeasureSpec.getSize(heightMeasureSpec);
                    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        addView(contentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Inflates the popup's layout into the content box; runs once, before onCreate(). */
    protected void initPopupContent() {
        if (contentContainer.getChildCount() == 0 && getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentContainer, true);
        }
    }

    protected void onCreate() {
    }

    /** Places the content box; runs on every show, after the dialog is up. Default: centred. */
    protected void doAttach() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.CENTER;
        contentContainer.setLayoutParams(lp);
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** No navigation bar is drawn by these popups, so there is nothing to change. */
    protected void onNavigationBarChange(boolean show) {
    }

    public BasePopupView show() {
        // Callers on a worker thread (the app's request handler) are moved to the main thread.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (showing) {
            return this;
        }
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    if (popupInfo.isDismissOnBackPressed) {
                        BasePopupView.this.dismiss();
                    }
                }
            };
            dialog.setCancelable(false);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int soft = popupInfo.isMoveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        if (popupInfo.autoOpenSoftInput) {
            soft |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        }
        dialog.getWindow().setSoftInputMode(soft);
        shadowView.setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : 0);
        showing = true;
        dialog.show();
        doAttach();
        if (popupInfo.autoOpenSoftInput) {
            EditText editText = firstEditText(contentContainer);
            if (editText != null) {
                if (popupInfo.autoFocusEditText) {
                    editText.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        dialog.dismiss();
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss();
        }
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    /** A touch that ends outside the content box dismisses the popup when isDismissOnTouchOutside. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) {
            float x = event.getX();
            float y = event.getY();
            boolean inside = x >= contentContainer.getLeft() && x < contentContainer.getRight()
                    && y >= contentContainer.getTop() && y < contentContainer.getBottom();
            if (!inside) {
                dismiss();
            }
        }
        return true;
    }

    /** Width of the window the popup fills, for placing the content box. */
    protected int windowWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    protected int windowHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
