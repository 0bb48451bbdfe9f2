/*
 * Lets a screen drive the MTitleBar returned by getTitleBar. Each default method does nothing when
 * no title bar is present, and obtainTitleBar can find the bar inside a view tree to serve as that
 * value.
 */
package com.talveria.app.ui.base.action;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talveria.app.ui.base.titlebar.MTitleBar;

/*
 * 标题栏动作
 *
 */
public interface TitleBarAction {

    /**
     * 获取标题栏对象
     */
    @Nullable
     MTitleBar getTitleBar();

    /**
     * Titlebar 显示返回按钮
     */
    void showBackButton();
    default void showTitle(int title) {
        if(getTitleBar()!=null){
            // Resolves the string through the title bar's resources and reuses the String
            // overload.
            showTitle(getTitleBar().getResources().getString(title));
        }

    }

    default void showTitle(String title) {
        if(getTitleBar()!=null){
            getTitleBar().showTitle(title);
        }
    }

    /**
     * Forwards the id and listener unchanged; MTitleBar decides from the id whether the back icon
     * is replaced.
     */
    default void showBackButton(int id, View.OnClickListener listener){
        if(getTitleBar()!=null){
            getTitleBar().showBackButton(id,listener);
        }
    }

    default void showRightButton(int id, View.OnClickListener listener){
        if(getTitleBar()!=null){
            getTitleBar().showRightButton(id,listener);
        }
    }



    default void showRightIcon(int id, View.OnClickListener listener){
        if(getTitleBar()!=null){
            getTitleBar().showRightIcon(id,listener);
        }
    }

    /**
     * 查找标题栏
     */
    default MTitleBar obtainTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }

        // Searches depth first in child order: the first MTitleBar found wins, or null is returned
        // if the tree holds none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof MTitleBar) {
                return (MTitleBar) view;
            } else if (view instanceof ViewGroup) {
                MTitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }





}
