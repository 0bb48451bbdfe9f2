/*
 * A dialog that is its own LifecycleOwner, plus a generic Builder that configures one and creates
 * it lazily. The lifecycle is CREATED at construction, RESUMED when the dialog starts and
 * DESTROYED when it stops, so work tied to it ends with the dialog. The Builder holds the content
 * view, the animation and the cancelable flag and builds the dialog once in create; show and
 * dismiss go through that same instance.
 */
package com.talveria.librarys.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.talveria.app.R;
import com.talveria.librarys.base.action.ResourcesAction;

/**
 * 对话框基类：有生命周期（请求随对话框结束），由 Builder 构建
 */
public class BaseDialog extends AppCompatDialog implements LifecycleOwner {

    /** 底部弹出动画 */
    public static final int ANIM_BOTTOM = R.style.BottomAnimStyle;

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ResourcesAction, View.OnClickListener {

        private final Context mContext;
        private final Activity mActivity;
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
            Context base = context;
            // Unwraps ContextWrapper layers until an Activity is found; mActivity stays null for a
            // context with no Activity beneath it, such as the application context.
            while (!(base instanceof Activity) && base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            mActivity = base instanceof Activity ? (Activity) base : null;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflated against a throwaway FrameLayout without attaching, so the layout's root
            // layout params are read but the view has no parent yet.
            mContentView = LayoutInflater.from(mContext).inflate(id, new android.widget.FrameLayout(mContext), false);
            return (B) this;
        }

        public B setAnimStyle(int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            // Only the cancelable flag reaches a dialog that already exists; content and animation
            // set after create are not applied to it.
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // setContentView must have run first, since mContentView is used without a null check.
            return mContentView.findViewById(id);
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
        }

        public BaseDialog create() {
            // The dialog is built on the first call only; every later call returns the same
            // instance.
            if (mDialog == null) {
                mDialog = new BaseDialog(mContext);
                mDialog.setContentView(mContentView);
                mDialog.setCancelable(mCancelable);
                Window window = mDialog.getWindow();
                if (window != null) {
                    if (mAnimStyle != 0) {
                        window.setWindowAnimations(mAnimStyle);
                    }
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // The width is always full; only the ANIM_BOTTOM style pins the dialog to the
                    // bottom edge, and every other value centers it.
                    params.gravity = mAnimStyle == ANIM_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
                    window.setAttributes(params);
                }
            }
            return mDialog;
        }

        public BaseDialog show() {
            create().show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public void startActivity(Intent intent) {
            if (mActivity == null) {
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
