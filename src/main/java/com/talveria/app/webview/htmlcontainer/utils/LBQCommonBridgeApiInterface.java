package com.talveria.app.webview.htmlcontainer.utils;

import com.talveria.app.webview.htmlcontainer.webview.LBQCompletionHandler;

/**
 * 特殊接口JS调用 处理事件
 */

public interface LBQCommonBridgeApiInterface {


    /**
     * 打开WebViewContainer
     */
    public void nativeToWebContainer(Object message, LBQCompletionHandler<String> completionHandler);

    /**
     * 封装给h5调用的，H5直接调用系统原生页面
     */
    public void nativeToOpenAppRouter(Object message, LBQCompletionHandler<String> completionHandler);

    /**
     * 数据返回给H5
     */
    public void backData(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 发送Handler消息事件
     */
    public void sendHandleMessage(Object message, LBQCompletionHandler<String> completionHandler);



    /**
     * 持续保存H5传过来的数据。
     */
    public void persistenceData(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 设备信息
     */
    public void nativeDeviceInfo(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 设备信息，给H5同步调用
     */
    public String nativeDeviceInfoTongBu(Object message);


    /**
     * 获取本地bundle
     */
    public String getBundleTongBu(Object message);



    /**
     * 触发Native事件
     */
    public void nativeEvent(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 设置标题
     */
    public void nativeSetTitle(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 关闭页面
     */
    public void finish(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 跳转登录页面
     */
    public void nativeToLogin(Object message, LBQCompletionHandler<String> completionHandler);

    /**
     * 微信分享
     */
    public void weixinShare(Object message, LBQCompletionHandler<String> completionHandler);

    /**
     * 打开相册选择器
     */
    public void openImageSelectView(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 打开视频库选择
     */
    public void openVideoSelectView(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 保存图片到本地
     */
    public void saveImage(Object message, LBQCompletionHandler<String> completionHandler);

    /**
     * 下载资源
     */
    public void downloadResources(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 打开浏览器
     */
    public void openBrowser(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 处理网络请求
     */
    public void requestNetwork(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 截屏
     */
    public void viewToImage(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 设置导航栏返回
     */
    public void settingNavBack(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 复制文本
     */
    public void copy(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 打电话
     */
    public void cellPhone(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 显示Toast
     */
    public void showToast(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 播放阿里云视频
     */
    public void playAliyunVideo(Object message, LBQCompletionHandler<String> completionHandler);


    /**
     * 隐藏系统状态栏
     */
    public void hiddenStatusBar(Object message, LBQCompletionHandler<String> completionHandler);

    /**
     * 改变状态栏颜色
     */
    public void changeStatusBar(Object message, LBQCompletionHandler<String> completionHandler);

    /**
     * 显示alertView
     */
    public void showDialog(Object message, LBQCompletionHandler<String> completionHandler);

    /**
     * 字典加密成字符串
     */
    public String jsonEncryptString(Object message);


    /**
     * 字符串解密成字典
     */
    public String stringDecryptJson(Object message);
}
