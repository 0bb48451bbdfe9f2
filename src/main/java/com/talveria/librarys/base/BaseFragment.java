/*
 * Base fragment that inflates getLayoutId without attaching it to the container. Once the view
 * exists it runs initView and then initData, so both can use findViewById. The type parameter
 * fixes which BaseActivity subclass getAttachActivity casts the host to.
 */
package com.talveria.librarys.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talveria.librarys.base.action.BundleAction;

/**
 * Fragment 基类：onCreateView 里加载布局，onViewCreated 里 initView、initData
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment
        implements BundleAction, View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        // Returns null while the fragment is not attached; the cast is unchecked.
        return (A) getActivity();
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // Works only between onCreateView and the view's destruction, because getView is null
        // outside that span.
        return getView().findViewById(id);
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Each id must be in this fragment's view; a missing one makes findViewById return
            // null.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
