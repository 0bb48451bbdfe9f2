/*
 * Builds the footer that BaseLoadMoreView shows under a list while more pages load. getRootView
 * creates a 48dp-high frame holding four overlaid children, each tagged with one of the ids 1 to
 * 4. The four getters return those same children through the holder's lookup by id, and the base
 * class switches them for the loading, failed, end and complete states. The ids only need to be
 * distinct within this frame.
 */
package com.talveria.app.widget.layout;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 列表底部的加载更多：加载中、点击重试、没有更多了
 */
public class DefaultLoadMoreView extends BaseLoadMoreView {

    private static final int LOADING = 1, FAIL = 2, END = 3, COMPLETE = 4;

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * parent.getResources().getDisplayMetrics().density)));
        ProgressBar loading = new ProgressBar(parent.getContext());
        loading.setId(LOADING);
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        root.addView(text(root, FAIL, "加载失败，点击重试"));
        root.addView(text(root, END, "没有更多了"));
        // The complete state is an empty View; it carries the id COMPLETE so getLoadComplete can
        // find it.
        root.addView(new View(parent.getContext()) {{ setId(COMPLETE); }});
        return root;
    }

    /**
     * Each text child fills the frame and centers its gray text, so whichever one is visible sits
     * in the middle.
     */
    private static TextView text(ViewGroup parent, int id, String text) {
        TextView view = new TextView(parent.getContext());
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        return holder.getView(LOADING);
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        return holder.getView(COMPLETE);
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.getView(END);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return holder.getView(FAIL);
    }
}
