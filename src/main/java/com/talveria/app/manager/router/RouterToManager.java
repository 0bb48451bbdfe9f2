/*
 * Helpers for three tasks: the system share sheet, version checks and saving a remote image to the
 * gallery. updateVersion picks one of two version endpoints from needRequest and shows
 * UpdateDialog only when the server version number is higher than the app's. saveImage loads the
 * image as a Bitmap with Glide, saves it through LBQBitmapUtil and reports the result in a toast.
 */
package com.talveria.app.manager.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.aliyun.vod.common.utils.MD5Util;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talveria.app.R;
import com.talveria.app.dialog.UpdateDialog;
import com.talveria.app.http.api.VersionCheckApi;
import com.talveria.app.http.api.VersionHandCheckApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.webview.htmlcontainer.utils.LBQBitmapUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

public class RouterToManager {


    /**
     * Shares plain text through the chooser; a null or empty note becomes an empty chooser title,
     * and any exception is printed and swallowed, so callers get no failure signal.
     */
    public static void share(Context context,
                             String note,
                             String shareContent) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            intent.setType("text/plain");
            // 设置分享列表的标题，并且每次都显示分享列表
            if (!TextUtils.isEmpty(note)) {
                context.startActivity(Intent.createChooser(intent, note));
            } else {
                context.startActivity(Intent.createChooser(intent, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void updateVersion(Context context,
                                     String needRequest) {
        // A null, empty or "0" needRequest uses VersionCheckApi; any other value uses
        // VersionHandCheckApi. Both paths read getData().getL() and apply the same comparison and
        // dialog setup.
        if (TextUtils.isEmpty(needRequest) || needRequest.equals("0")) {
            EasyHttp.post((AppActivity) context).api(new VersionCheckApi()).request(new OnHttpListener<HttpData<VersionHandCheckApi.DataBean>>() {
                @Override
                public void onSucceed(HttpData<VersionHandCheckApi.DataBean> result) {
                    if (result.getData() == null) {
                        return;
                    }
                    VersionHandCheckApi.DataBean.VersionBean versionBean = result.getData().getL();
                    // Same rule as the in-app alert: for example, a server version of "12" against
                    // an app version code of 11 shows the dialog, with type 1 forcing the update;
                    // downType is also passed through here.
                    if (Integer.parseInt(versionBean.getVersion()) > AppConfig.getVersionCode()) {
                        new UpdateDialog.Builder((AppActivity) context)
                                .setForceUpdate(versionBean.getType() == 1)
                                .setUpdateLog(versionBean.getContent().replace("\\n", "\n"))
                                .setDownloadUrl(versionBean.getUrl())
                                .setDownType(versionBean.getDownType())
                                .setFileMd5(MD5Util.encryptToHexStr(versionBean.getUrl()))
                                .show();
                    }
                }

                @Override
                public void onFail(Exception e) {

                }
            });
        } else {
            EasyHttp.post((AppActivity) context).api(new VersionHandCheckApi()).request(new OnHttpListener<HttpData<VersionCheckApi.DataBean>>() {
                @Override
                public void onSucceed(HttpData<VersionCheckApi.DataBean> result) {
                    if (result.getData() == null) {
                        return;
                    }
                    VersionCheckApi.DataBean.VersionBean versionBean = result.getData().getL();
                    if (Integer.parseInt(versionBean.getVersion()) > AppConfig.getVersionCode()) {
                        new UpdateDialog.Builder((AppActivity) context)
                                .setForceUpdate(versionBean.getType() == 1)
                                .setUpdateLog(versionBean.getContent().replace("\\n", "\n"))
                                .setDownloadUrl(versionBean.getUrl())
                                .setDownType(versionBean.getDownType())
                                .setFileMd5(MD5Util.encryptToHexStr(versionBean.getUrl()))
                                .show();
                    }
                }

                @Override
                public void onFail(Exception e) {

                }
            });
        }
    }


    public static void saveImage(Context context, String imageUrl) {
        // A null URL returns at once; an empty string still goes to Glide.
        if (imageUrl == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A non-empty saved path counts as success and picks the success message;
                        // an empty or null path picks the error message.
                        String savedPath = LBQBitmapUtil.saveImageToGallery(context, resource);
                        final String msg = !TextUtils.isEmpty(savedPath) ? context.getString(R.string.common_save_success) : context.getString(R.string.common_save_error);
                        // The toast is posted to the UI thread only when the Context is an
                        // Activity; with any other Context the image is still saved, but no
                        // message is shown.
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort(msg);
                                }
                            });
                        }
                    }
                });
    }

}
