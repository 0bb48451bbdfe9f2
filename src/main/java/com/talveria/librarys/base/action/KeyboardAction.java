/*
 * Default methods show, hide or toggle the soft keyboard through the InputMethodManager of a
 * view's context, and estimate whether it is showing for an activity. The view-based methods
 * return silently when the view or the manager is null.
 */
package com.talveria.librarys.base.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘控制
 */
public interface KeyboardAction {

    /**
     * 显示软键盘
     */
    default void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏软键盘
     */
    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // The view's window token decides which window is hidden; a view not attached to a window
        // has a null token, and then nothing is hidden.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 切换键盘显示与隐藏状态
     */
    default void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // Passing 0 for both flags toggles without forcing: it shows the keyboard if hidden and
        // hides it if shown.
        manager.toggleSoftInput(0, 0);
    }

    /**
     * 判断软键盘是否弹出状态
     */
    default boolean isSoftInputShow(Activity activity) {
        // activity must not be null. peekDecorView is null before the window's decor exists, so an
        // activity without content yet reports false.
        if (activity.getWindow().peekDecorView() != null) {
            //依据输入法是否激活，和当前焦点控件是否存在，来判断软键盘弹出状态
            return ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).isActive() && activity.getWindow().getCurrentFocus() != null;
        } else {
            return false;
        }
    }
}
