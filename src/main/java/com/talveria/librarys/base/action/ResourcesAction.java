/*
 * All resource access comes from the single abstract getContext(): resources, plain and formatted
 * strings, drawables, colors and system services are looked up through that context. Drawables,
 * colors and services go through ContextCompat, which picks the platform call suited to the
 * running API level.
 */
package com.talveria.librarys.base.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public interface ResourcesAction {

    /**
     * 获取上下文
     */
    Context getContext();

    /**
     * 获取资源
     */
    default Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取字符串
     */
    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * 获取字符串
     */
    default String getString(@StringRes int id, Object... formatArgs) {
        // formatArgs fill the string's format specifiers, e.g. a resource "%1$d items" with 3
        // gives "3 items".
        return getResources().getString(id, formatArgs);
    }

    /**
     * 获取 Drawable
     */
    default Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * 获取颜色
     */
    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * 获取系统服务
     */
    default <S> S getSystemService(Class<S> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }
}
