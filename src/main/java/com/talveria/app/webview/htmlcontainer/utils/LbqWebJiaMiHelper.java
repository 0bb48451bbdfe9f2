/*
 * Holds one static BaseLbqWebViewJiaMi; getJiaMiUtil returns null before register, and each later
 * register replaces it.
 */
package com.talveria.app.webview.htmlcontainer.utils;

public class LbqWebJiaMiHelper {

	private static BaseLbqWebViewJiaMi mBaseLbqWebViewJiaMi;

	public static BaseLbqWebViewJiaMi getJiaMiUtil() {
		return mBaseLbqWebViewJiaMi;
	}

	public static void register(BaseLbqWebViewJiaMi baseLbqWebViewJiaMi) {
		mBaseLbqWebViewJiaMi = baseLbqWebViewJiaMi;
	}
}
