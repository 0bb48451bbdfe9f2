/*
 * Exposes a fixed set of @JavascriptInterface methods to page script and forwards each to the
 * matching method of the LBQCommonBridgeApiInterface delegate given to the constructor.
 * Asynchronous methods pass the message and LBQCompletionHandler through unchanged, so any reply
 * to the page is up to the delegate; with a null delegate they do nothing and the handler is never
 * called. The synchronous methods return the delegate's string directly, or an empty string when
 * there is no delegate.
 */
package com.talveria.app.webview.htmlcontainer.utils;

import android.webkit.JavascriptInterface;

import com.talveria.app.webview.htmlcontainer.webview.LBQCompletionHandler;

/**
 * 处理Js端的请求事件, 接口给采纳层实现
 */
public class LBQCommonBridgeApi {


    /**
     * Set once in the constructor and never replaced; a null delegate is accepted and turns every
     * bridge call into a no-op or an empty-string return.
     */
    private LBQCommonBridgeApiInterface delegate;

    public LBQCommonBridgeApi(LBQCommonBridgeApiInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * 打开WebViewContainer
     */
    @JavascriptInterface
    public void nativeToWebContainer(Object message, LBQCompletionHandler<String> completionHandler) {
        // Each async method below has this shape: a null check, then a call with the same two
        // arguments in the same order.
        if (delegate != null) {
            delegate.nativeToWebContainer(message, completionHandler);
        }
    }



    /**
     * 封装给h5调用的，H5直接调用系统原生页面
     */
    @JavascriptInterface
    public void nativeToOpenAppRouter(Object message, LBQCompletionHandler<String> completionHandler) {
        // message arrives as an untyped Object; turning it into a route or JSON is left to the
        // delegate.
        if (delegate != null) {
            delegate.nativeToOpenAppRouter(message, completionHandler);
        }
    }


    /**
     * 将数据返回给Html
     */
    @JavascriptInterface
    public void backData(Object message, LBQCompletionHandler<String> completionHandler) {
        // Sends nothing to script by itself; data reaches the page only if the delegate calls
        // completionHandler.
        if (delegate != null) {
            delegate.backData(message, completionHandler);
        }
    }


    /**
     * 发送Handler消息事件
     */
    @JavascriptInterface
    public void sendHandleMessage(Object message, LBQCompletionHandler<String> completionHandler) {
        // No thread switch happens here, so the delegate runs on whichever thread the bridge call
        // arrives on.
        if (delegate != null) {
            delegate.sendHandleMessage(message, completionHandler);
        }
    }

    /**
     * 持续保存数据
     */
    @JavascriptInterface
    public void persistenceData(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            // This class stores nothing; any persistence lives entirely in the delegate.
            delegate.persistenceData(message, completionHandler);
        }
    }


    /**
     * 设备信息
     */
    @JavascriptInterface
    public void nativeDeviceInfo(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            // Asynchronous twin of nativeDeviceInfoTongBu: the result, if any, goes back through
            // completionHandler instead of a return value.
            delegate.nativeDeviceInfo(message, completionHandler);
        }
    }


    /**
     * 设备信息，给H5同步调用
     */
    @JavascriptInterface
    public String nativeDeviceInfoTongBu(Object message) {
        if (delegate != null) {
            // Synchronous: the delegate's string is returned straight to the calling script, so it
            // must be ready before the delegate returns.
            return delegate.nativeDeviceInfoTongBu(message);
        }
        // With no delegate the result is an empty string rather than null.
        return "";

    }


    /**
     * 获取本地bundle
     */
    @JavascriptInterface
    public String getBundleTongBu(Object message) {
        if (delegate != null) {
            // Same synchronous path as nativeDeviceInfoTongBu, including the empty-string result
            // when no delegate is set.
            return delegate.getBundleTongBu(message);
        }
        return "";

    }




    /**
     * 触发Native事件
     */
    @JavascriptInterface
    public void nativeEvent(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            // With a null delegate the handler is dropped without being called, so a script
            // waiting for a reply gets none.
            delegate.nativeEvent(message, completionHandler);
        }
    }


    /**
     * 设置标题
     */
    @JavascriptInterface
    public void nativeSetTitle(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.nativeSetTitle(message, completionHandler);
        }
    }


    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void finish(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            // Only forwards; the page stays open unless the delegate closes it.
            delegate.finish(message, completionHandler);
        }
    }


    /**
     * 跳转登录页面
     */
    @JavascriptInterface
    public void nativeToLogin(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.nativeToLogin(message, completionHandler);
        }
    }

    /**
     * 微信分享
     */
    @JavascriptInterface
    public void weixinShare(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.weixinShare(message, completionHandler);
        }
    }

    /**
     * 打开相册选择器
     */
    @JavascriptInterface
    public void openImageSelectView(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.openImageSelectView(message, completionHandler);
        }
    }


    /**
     * 打开视频库选择
     */
    @JavascriptInterface
    public void openVideoSelectView(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.openVideoSelectView(message, completionHandler);
        }
    }


    /**
     * 保存图片到本地
     */
    @JavascriptInterface
    public void saveImage(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            // The message is passed unparsed; pulling out a Base64 body or URL is the delegate's
            // work.
            delegate.saveImage(message, completionHandler);
        }
    }

    /**
     * 下载资源
     */
    @JavascriptInterface
    public void downloadResources(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.downloadResources(message, completionHandler);
        }
    }


    /**
     * 打开浏览器
     */
    @JavascriptInterface
    public void openBrowser(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.openBrowser(message, completionHandler);
        }
    }


    /**
     * 处理网络请求
     */
    @JavascriptInterface
    public void requestNetwork(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            // The request details stay inside message; this class neither checks nor alters them.
            delegate.requestNetwork(message, completionHandler);
        }
    }


    /**
     * 截屏
     */
    @JavascriptInterface
    public void viewToImage(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.viewToImage(message, completionHandler);
        }
    }


    /**
     * 设置导航栏返回
     */
    @JavascriptInterface
    public void settingNavBack(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.settingNavBack(message, completionHandler);
        }
    }


    /**
     * 复制文本
     */
    @JavascriptInterface
    public void copy(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.copy(message, completionHandler);
        }
    }


    /**
     * 打电话
     */
    @JavascriptInterface
    public void cellPhone(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.cellPhone(message, completionHandler);
        }
    }


    /**
     * 显示Toast
     */
    @JavascriptInterface
    public void showToast(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.showToast(message, completionHandler);
        }
    }


    /**
     * 播放阿里云视频
     */
    @JavascriptInterface
    public void playAliyunVideo(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.playAliyunVideo(message, completionHandler);
        }
    }


    /**
     * 隐藏系统状态栏
     */
    @JavascriptInterface
    public void hiddenStatusBar(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.hiddenStatusBar(message, completionHandler);
        }
    }

    /**
     * 改变状态栏颜色
     */
    @JavascriptInterface
    public void changeStatusBar(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.changeStatusBar(message, completionHandler);
        }
    }

    /**
     * 显示alertView
     */
    @JavascriptInterface
    public void showDialog(Object message, LBQCompletionHandler<String> completionHandler) {
        if (delegate != null) {
            delegate.showDialog(message, completionHandler);
        }
    }

    /**
     * jsonEncryptString
     * <p>
     * JSON加密成字符串
     */
    @JavascriptInterface
    public String jsonEncryptString(Object message) {
        if (delegate != null) {
            // Synchronous like the TongBu methods; the returned string is whatever the delegate
            // produces.
            return delegate.jsonEncryptString(message);
        }
        return "";

    }


    /**
     * stringDecryptJson
     * <p>
     * 字符串解密成JSON
     */
    @JavascriptInterface
    public String stringDecryptJson(Object message) {
        if (delegate != null) {
            // Counterpart of jsonEncryptString, with the same empty-string fallback when there is
            // no delegate.
            return delegate.stringDecryptJson(message);
        }
        return "";

    }
}
