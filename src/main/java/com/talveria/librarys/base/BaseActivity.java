/*
 * Base activity whose onCreate calls initActivity. That method sets the layout from
 * getContentViewId, then runs initView and initData in that order, so both can look up views. It
 * also provides shortcuts for the intent extras, the window's content frame and click wiring, with
 * this activity itself as the listener.
 */
package com.talveria.librarys.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.talveria.librarys.base.action.BundleAction;
import com.talveria.librarys.base.action.HandlerAction;
import com.talveria.librarys.base.action.KeyboardAction;

/**
 * Activity 基类：onCreate 里 initActivity，先设置布局，再 initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity
        implements HandlerAction, BundleAction, KeyboardAction, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        setContentView(getContentViewId());
        initView();
        initData();
    }

    @LayoutRes
    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    public ViewGroup getContentView() {
        // Window.ID_ANDROID_CONTENT is the frame that setContentView fills.
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A getActivity() {
        // This is an unchecked cast: the caller's type argument must match this activity's class,
        // or a ClassCastException is thrown at the caller.
        return (A) this;
    }

    @Override
    public Bundle getBundle() {
        // Returns null when the intent has no extras.
        return getIntent().getExtras();
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
