// Stand-in for SmartRefreshLayout v1's SmartRefreshLayout: the served SwipeRefreshLayout does the pull gesture and
// the spinner; a pull, or autoRefresh(), starts a refresh and calls the OnRefreshListener; finishRefresh() ends it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Written out in full: inside this class the simple name means SwipeRefreshLayout.OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A pull by the user: SwipeRefreshLayout has already shown the spinner.
        super.setOnRefreshListener(this::notifyRefresh);
    }

    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Shows the refreshing state and calls the listener, unless a refresh is already running. */
    public boolean autoRefresh() {
        if (isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        notifyRefresh();
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    private void notifyRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }
}
