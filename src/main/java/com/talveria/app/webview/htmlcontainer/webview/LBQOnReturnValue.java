/*
 * Single-method callback handed one value of type T.
 */
package com.talveria.app.webview.htmlcontainer.webview;

public interface LBQOnReturnValue<T> {

	void onValue(T v);

}
