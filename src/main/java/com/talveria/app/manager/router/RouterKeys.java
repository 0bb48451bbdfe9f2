package com.talveria.app.manager.router;

public class RouterKeys {
    /**
     * Every key below is concatenated from this root when the class loads, so changing it changes
     * all of them.
     */
    private static final String routerRoot = "talveria://";

    //跳转htmlWebView
    public static final String goHtmlView = routerRoot + "open/htmlcontainer?url=";

    //跳转登录页
    public static final String goLogin = routerRoot + "open/login";

    /**
     * Routes to the information handler; the appended text becomes the "type" parameter.
     */
    public static final String goInformation = routerRoot + "information/talveriaRouter?type=";

    //跳转分享页
    public static final String goShare = routerRoot + "share/routerToManager?text=";

    //更新本地版本号
    public static final String goUpdateVersion = routerRoot + "updateversion/routerToManager?type=";

    //检测更新弹框
    public static final String goUpdateAlert = routerRoot + "versionUpdateAlert/talveriaRouter?data=";

    //保存图片 base64
    public static final String saveImageBase64 = routerRoot + "saveToGallery/saveImage?base64=";

    //保存图片 URL
    public static final String saveImageUrl = routerRoot + "saveToGalleryUrl/saveImage?url=";

    //打开分享页
    public static final String goShareView = routerRoot + "openShareView/mcShareView";

    //打开多媒体预览
    public static final String openMedia = routerRoot + "openMedia/carPhotoBrowser?mediaArray=";
}
