/*
 * Callback for a result, a completion without value, or progress values.
 */
package com.talveria.app.webview.htmlcontainer.webview;

public interface LBQCompletionHandler<T> {

	/**
	 * 回调
	 */
	void complete(T retVal);
	void complete();
	void setProgressData(T value);
	
}
