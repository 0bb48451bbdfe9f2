/*
 * Adds a horizontal progress bar as a child of this LBQDWebView and drives it from page load
 * progress, also hiding an optional loading view supplied by the caller. Scroll changes are
 * forwarded to an optional callback after the base handling runs.
 */
package com.talveria.app.webview.htmlcontainer.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talveria.app.R;

public class LBQProgressWebView extends LBQDWebView {
	private ProgressBar mProgressBar;
	private View loadingView;
	private static final String TAG = "ProgressWebView";
	public LBQProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The height of 10 is in pixels, as LayoutParams sizes are.
		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
		mProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.lbq_webview_color_bg));
		addView(mProgressBar);
		// myWebChromeClient is already set here because field initializers run before the
		// constructor body; installing another chrome client later would stop the progress bar
		// updates.
		setWebChromeClient(myWebChromeClient);
	}

	public void setLoadingView(View v) {
		this.loadingView = v;
	}

	public interface OnScrollChangedCallback {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedCallback listener;

	public void setOnScrollChangeListener(OnScrollChangedCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	private MyWebChromeClient myWebChromeClient = new MyWebChromeClient();

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.i("加载进度", newProgress + "%");
			// At 100 the bar and the loading view are hidden; a lower value afterwards, such as 10
			// when another page starts, makes the bar visible again, hides the loading view and
			// sets the bar to 10.
			if (newProgress == 100) {
				mProgressBar.setVisibility(GONE);//加载完网页进度条消失
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			} else {
				if (mProgressBar.getVisibility() == GONE) {
					mProgressBar.setVisibility(VISIBLE);
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
				}
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}


	}
}
