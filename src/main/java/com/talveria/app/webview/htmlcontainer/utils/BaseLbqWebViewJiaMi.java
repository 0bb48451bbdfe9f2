/*
 * Pairs a transform for strings received from the server with one for strings sent to it.
 */
package com.talveria.app.webview.htmlcontainer.utils;

/**
 * 加密协议
 */
public interface BaseLbqWebViewJiaMi {
    public String decryptStringFromServer(String paramString);

    public String encryptStringToServer(String paramString);
}
