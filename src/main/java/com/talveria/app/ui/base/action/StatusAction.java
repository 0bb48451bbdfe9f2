/*
 * Drives a StatusLayout supplied by the implementer through loading, empty, error and hidden
 * states. Each show method makes the layout visible and then sets some of its icon, title, hint,
 * button and retry listener. The resource-id overloads resolve strings and drawables from the
 * layout's context and funnel into the Drawable/CharSequence version of showStatusEmptyLayout.
 * obtainStatusLayout can locate the layout inside a view tree for getStatusLayout to return.
 */
package com.talveria.app.ui.base.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.talveria.app.R;
import com.talveria.app.widget.layout.StatusLayout;

/*
 * 页面状态动作
 *
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    /**
     * 展示加载动画
     */
    default void showStatusLoading() {
        showLoadingState();
    }

    default void showLoadingState() {
        StatusLayout statusLayout = getStatusLayout();
        statusLayout.show();
        statusLayout.showLoadding();
        statusLayout.setTitle(R.string.common_loading);
        statusLayout.setOnRetryListener(null);
    }

    /**
     * 隐藏状态布局
     */
    default void showStatusComplete() {
        StatusLayout statusLayout = getStatusLayout();
        // Unlike the other show methods, this one tolerates a null layout, and it hides the layout
        // only while it is showing.
        if (statusLayout != null && statusLayout.isShow()) {
            statusLayout.hide();
        }
    }

    /**
     * 展示空布局
     */
    default void showStatusEmpty() {
        StatusLayout statusLayout = getStatusLayout();
        statusLayout.show();
        // Uses the layout's own resources for the default empty icon and text; unlike the
        // overloads below, this method sets no hint or button.
        statusLayout.setIcon(statusLayout.getResources().getDrawable(R.drawable.base_empty_content));
        statusLayout.setTitle(statusLayout.getResources().getString(R.string.common_empty));
        statusLayout.setOnRetryListener(null);
    }

    /**
     * 展示空布局
     */
    default void showStatusEmpty(@DrawableRes int id) {
        // Hint and button ids of 0 are left blank by showStatusEmptyLayout.
        showStatusEmptyLayout(id, R.string.common_empty, 0, 0, null);
    }

    /**
     * 展示空布局
     */
    default void showStatusEmpty(@DrawableRes int id, @StringRes int title,
                                       @StringRes int hint, @StringRes int btn) {
        showStatusEmptyLayout(id, title, hint, btn, null);
    }

    /**
     * 展示网络错误布局
     *
     * @param listener          点击事件
     */
    default void showStatusErrorLayout(StatusLayout.OnRetryListener listener) {
        showStatusEmptyLayout(R.drawable.base_empty_net, R.string.common_network_hint, 0, R.string.common_retry, listener);
    }

    /**
     * 展示空布局
     *
     * @param id                图片id
     * @param title             标题id
     * @param hint              提示id
     * @param button            按钮id
     * @param listener          提示为空时 点击事件用这个
     */
    default void showStatusEmptyLayout(@DrawableRes int id, @StringRes int title, @StringRes int hint, @StringRes int button, StatusLayout.OnRetryListener listener) {
        // Icon and title ids are always resolved, so both must be valid. Hint and button are
        // looked up only for ids above 0 and otherwise stay empty strings. For
        // showStatusErrorLayout, hint 0 gives an empty hint and the retry string labels the
        // button.
        Context context = getStatusLayout().getContext();

        CharSequence hintText = "";
        String buttonText = "";

        Drawable statusDrawable = ContextCompat.getDrawable(context, id);
        CharSequence titleText = context.getString(title);

        if (hint > 0)
            hintText = context.getString(hint);
        if (button > 0)
            buttonText = context.getString(button);

        showStatusEmptyLayout(statusDrawable, titleText, hintText, buttonText, listener);
    }

    default void showStatusEmptyLayout(Drawable icon, CharSequence title, CharSequence hint, String button, StatusLayout.OnRetryListener listener) {
        StatusLayout statusLayout = getStatusLayout();
        statusLayout.show();
        statusLayout.setIcon(icon);
        statusLayout.setTitle(title);
        statusLayout.setHint(hint);
        statusLayout.setButton(button);
        statusLayout.setOnRetryListener(listener);
    }

    /**
     * 获得状态布局对象
     */
    default StatusLayout obtainStatusLayout(ViewGroup parent) {
        // Searches depth first in child order and returns the first StatusLayout it meets, or null
        // when the tree has none.
        if (parent == null) {
            return null;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof StatusLayout) {
                return (StatusLayout) child;
            } else if (child instanceof ViewGroup) {
                StatusLayout layout = obtainStatusLayout((ViewGroup) child);
                if (layout != null) {
                    return layout;
                }
            }
        }
        return null;
    }
}
