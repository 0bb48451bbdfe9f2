/*
 * Lays a full-size overlay over the layout's other children to show a spinner, an icon, a title, a
 * hint and a button. The overlay is built lazily by the first show. Every setter calls show first,
 * so setting any part also makes the overlay visible and moves it to the front. A click on the
 * overlay or on its button reports to the OnRetryListener, if one is set.
 */
package com.talveria.app.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * 状态布局：在内容上盖一层（加载中、空数据、网络错误），可点击重试
 */
public class StatusLayout extends FrameLayout {

    /**
     * Created on the first show; until then it stays null, hide does nothing and isShow returns
     * false.
     */
    private LinearLayout mMainLayout;
    private ProgressBar mProgressView;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mHintView;
    private TextView mButtonView;
    private OnRetryListener mListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        if (mMainLayout == null) {
            initLayout();
        }
        // bringToFront keeps the overlay above content children that were added after it was
        // created.
        mMainLayout.bringToFront();
        mMainLayout.setVisibility(VISIBLE);
    }

    public void hide() {
        if (mMainLayout != null) {
            mMainLayout.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    /**
     * Shows only the spinner and whatever title was set before; the icon, hint and button are
     * hidden.
     */
    public void showLoadding() {
        show();
        mProgressView.setVisibility(VISIBLE);
        mIconView.setVisibility(GONE);
        mHintView.setVisibility(GONE);
        mButtonView.setVisibility(GONE);
    }

    public void setIcon(Drawable drawable) {
        show();
        // An icon replaces the spinner, and a null drawable hides the icon as well, leaving
        // neither on screen.
        mProgressView.setVisibility(GONE);
        mIconView.setImageDrawable(drawable);
        mIconView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setTitle(@StringRes int id) {
        setTitle(getResources().getString(id));
    }

    public void setTitle(CharSequence text) {
        show();
        mTitleView.setText(text);
    }

    public void setHint(CharSequence text) {
        show();
        mHintView.setText(text);
        // Empty or null text hides the hint row, so it takes no space.
        mHintView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setButton(String text) {
        show();
        mButtonView.setText(text);
        mButtonView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
    }

    private void initLayout() {
        Context context = getContext();
        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setGravity(Gravity.CENTER);
        mMainLayout.setBackgroundColor(Color.WHITE);
        // The overlay is clickable, so touches on it are consumed here and do not reach the
        // content underneath.
        mMainLayout.setClickable(true);
        mProgressView = new ProgressBar(context);
        mIconView = new ImageView(context);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.DKGRAY);
        mTitleView.setGravity(Gravity.CENTER);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.GRAY);
        mHintView.setGravity(Gravity.CENTER);
        mButtonView = new TextView(context);
        mButtonView.setTextColor(Color.WHITE);
        mButtonView.setBackgroundColor(0xFF264AFF);
        // 12dp in pixels sets the button's vertical padding, twice that horizontally, and the top
        // margin of every row: at density 2 these are 24 px, 48 px and 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mButtonView.setPadding(padding * 2, padding, padding * 2, padding);
        OnClickListener retry = v -> {
            if (mListener != null) {
                // The listener is read at click time, so one that is set after the layout was
                // built still receives clicks.
                mListener.onRetry(StatusLayout.this);
            }
        };
        mMainLayout.setOnClickListener(retry);
        mButtonView.setOnClickListener(retry);
        for (View view : new View[]{mProgressView, mIconView, mTitleView, mHintView, mButtonView}) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = padding;
            mMainLayout.addView(view, params);
        }
        addView(mMainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 重试监听
     */
    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }
}
