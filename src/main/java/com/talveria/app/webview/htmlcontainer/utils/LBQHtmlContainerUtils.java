/*
 * Keeps one process-wide OnStatListener in a static field, through which the host app supplies
 * user and device maps, a host string and share requests; getListener returns null until init or
 * setListener has run.
 */
package com.talveria.app.webview.htmlcontainer.utils;

import java.util.Map;

public class LBQHtmlContainerUtils {

	public interface OnStatListener {
		/**
		 * 用户通用信息
		 */
		Map<String, String> getUserInfo();

		/**
		 * 设备通用信息
		 */
		Map<String, String> getDeviceInfo();

		/**
		 * 域名host
		 */
		String getHost();

		void WeiXinShare(String type, Map<String,String> shareMap);

	}

	private static OnStatListener listener;

	public static void init(OnStatListener listener) {
		LBQHtmlContainerUtils.setListener(listener);
	}

	public static OnStatListener getListener() {
		return listener;
	}

	public static void setListener(OnStatListener listener) {
		LBQHtmlContainerUtils.listener = listener;
	}
}
