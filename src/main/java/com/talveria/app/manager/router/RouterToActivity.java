/*
 * Static helpers, grouped in nested classes, that turn string parameters into screen launches,
 * dialogs and bottom popups. Most take a Context and either start an Activity through an explicit
 * Intent or hand a route string to Router.start. The asynchronous flows (missing-info form, video
 * record and upload, native keyboard) return their outcome by passing a result map to
 * Router.invokeCallback under the caller's requestCode. Methods that cast the Context to
 * AppActivity or Activity require the caller to pass such an Activity, or the cast throws
 * ClassCastException.
 */
package com.talveria.app.manager.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.aliyun.vod.common.utils.MD5Util;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.talveria.app.R;
import com.talveria.app.bean.MenuItemBean;
import com.talveria.app.dialog.CommonBottomListPopup;
import com.talveria.app.dialog.CommonDialog;
import com.talveria.app.dialog.JSBottomEditPopup;
import com.talveria.app.dialog.PerfectDialog;
import com.talveria.app.dialog.ShareBottomDialog;
import com.talveria.app.dialog.UpdateDialog;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.api.AddMissInfoApi;
import com.talveria.app.http.api.CheckMissInfoApi;
import com.talveria.app.http.api.VersionHandCheckApi;
import com.talveria.app.http.api.main.HomeKeFuApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.permission.PermissionCheckUtil;
import com.talveria.app.ui.activity.ChatActivity;
import com.talveria.app.ui.activity.GalleryCarPicActivity;
import com.talveria.app.ui.activity.LangImageActivity;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.MediaPreViewActivity;
import com.talveria.app.ui.activity.ShowPdfactivity;
import com.talveria.app.ui.activity.StartWebActivity;
import com.talveria.app.ui.activity.WordWebActivity;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.LogUtils;
import com.wellevio.mcgj.android.sdk.chshortvideo.listener.AliyunSVideoUploadListener;
import com.wellevio.mcgj.android.sdk.chshortvideo.listener.VideoLibraryImpl;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class RouterToActivity {

    /**
     * Launchers for the car photo gallery and the media previewer; each puts its arguments into
     * Intent extras and starts the Activity directly.
     */
    public static final class CarPhotoBrowser {

        //车辆图集
        public static void openCarInfoDetail(
                Context context,
                String infoId,
                Integer position,
                String infoType,
                int requestCode) {
            Intent intent = new Intent(context, GalleryCarPicActivity.class);
            intent.putExtra("infoId", infoId);
            intent.putExtra("position", position);
            intent.putExtra("infotype", infoType);
            context.startActivity(intent);
        }

        //视频播放
        public static void playVideo(
                Context context,
                String mediaArray,
                String position,
                int requestCode) {
            Intent intent = new Intent(context, MediaPreViewActivity.class);
            intent.putExtra("mediaArray", mediaArray);
            // An empty or null position means the first item (0); any other value goes through
            // Integer.parseInt, so a non-numeric string such as "a" throws NumberFormatException
            // before the Activity starts.
            intent.putExtra("position", TextUtils.isEmpty(position) ? 0 : Integer.parseInt(position));
            context.startActivity(intent);
        }

    }

    public static final class OpActivity {

        //打开文件
        public static void openDocument(
                Context context,
                String aliId,
                String wordUrl,
                String eventKey,
                String title
        ) {
            // The checks run in order (PDF, then image, then web), so the first match wins. Both
            // strings are lower-cased first. The PDF test uses endsWith, so "Report.PDF" opens
            // ShowPdfactivity, while "photo.JPG?x=1" fails that test and reaches the image branch
            // through contains.
            if ((wordUrl != null && wordUrl.toLowerCase().endsWith("pdf")) || (aliId != null && aliId.toLowerCase().endsWith("pdf"))) {
                // Only non-empty values become extras, so the viewer sees a missing key rather
                // than an empty string; the document address goes under "url" here.
                Intent intent = new Intent(context, ShowPdfactivity.class);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                if (!TextUtils.isEmpty(aliId)) {
                    intent.putExtra("aliId", aliId);
                }
                if (!TextUtils.isEmpty(eventKey)) {
                    intent.putExtra("eventKey", eventKey);
                }
                if (!TextUtils.isEmpty(wordUrl)) {
                    intent.putExtra("url", wordUrl);
                }
                context.startActivity(intent);
            } else if ((wordUrl != null && (wordUrl.toLowerCase().contains(".png") || wordUrl.toLowerCase().contains(".jpg")
                    || wordUrl.toLowerCase().contains(".jpeg"))) || (aliId != null && (aliId.toLowerCase().contains(".png") || aliId.toLowerCase().contains(".jpg")
                    || aliId.toLowerCase().contains(".jpeg")))) {
                Intent intent = new Intent(context, LangImageActivity.class);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                if (!TextUtils.isEmpty(eventKey)) {
                    intent.putExtra("eventKey", eventKey);
                }
                if (!TextUtils.isEmpty(aliId)) {
                    intent.putExtra("aliId", aliId);
                }
                if (!TextUtils.isEmpty(wordUrl)) {
                    intent.putExtra("url", wordUrl);
                }
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, WordWebActivity.class);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                if (!TextUtils.isEmpty(aliId)) {
                    intent.putExtra("aliId", aliId);
                }
                if (!TextUtils.isEmpty(eventKey)) {
                    intent.putExtra("eventKey", eventKey);
                }
                if (!TextUtils.isEmpty(wordUrl)) {
                    intent.putExtra("wordUrl", wordUrl);
                }
                // Only this branch needs the guard: the PDF and image branches are reached only
                // when at least one string is non-null and matched, but here both may be empty,
                // and then nothing is started.
                if (TextUtils.isEmpty(aliId) && TextUtils.isEmpty(wordUrl)) {
                    return;
                }
                context.startActivity(intent);
            }

        }

        /**
         * Brings up MainActivity; the tab tag is added only when non-empty, so an empty tag leaves
         * the default tab choice to MainActivity.
         */
        public static void changeTabIndex(Context context, String tabTag) {
            Intent intent = new Intent(context, MainActivity.class);
            if (!TextUtils.isEmpty(tabTag)) {
                intent.putExtra("defaultTabTag", tabTag);
            }
            context.startActivity(intent);
        }

        /**
         * The two steps are independent: the analytics event is sent only with a non-empty
         * eventKey, and the route only with a non-empty link, so either may run without the other.
         */
        public static void openNotifyenter(Context context, String link,
                                           String eventKey) {
            if (!TextUtils.isEmpty(eventKey)) {
                MobStart.event((AppActivity) context, eventKey);
            }
            if (!TextUtils.isEmpty(link)) {
                Timber.v("RouterDebug短链接跳转" + link);
                Router.start(context, link);
            }
        }

        /**
         * Shows a confirm dialog and, only when the user confirms and a route string was given,
         * starts that route; cancelling does nothing.
         */
        public static void openDialog(
                Context context,
                String title,
                String content,
                String positiveText,
                String negativeText,
                String router
        ) {
            XpopupHelper.showCommentDialog(context, title, content, positiveText, negativeText, new CommonDialog.OnLoadingClick() {
                @Override
                public void onClick(boolean confirm) {
                    if (confirm) {
                        if (!TextUtils.isEmpty(router)) {
                            Router.start(context, router);
                        }
                    }
                }
            });
        }

        public static void versionUpdateAlert(
                Context context,
                String data,
                int requestCode) {
            // Empty data returns at once; otherwise the JSON is parsed and compared on the
            // AppActivity's HANDLER, so the dialog is built from that handler's thread.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            ((AppActivity) context).HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    VersionHandCheckApi.DataBean.VersionBean versionBean = GsonUtils.fromJson(data, VersionHandCheckApi.DataBean.VersionBean.class);
                    // The version string is parsed as an int, so a value like "12" is compared
                    // with AppConfig.getVersionCode(); with a current code of 11 the dialog shows,
                    // with 12 it does not. A non-numeric version throws NumberFormatException.
                    if (Integer.parseInt(versionBean.getVersion()) > AppConfig.getVersionCode()) {
                        // type 1 makes the update forced; the literal two-character sequence
                        // backslash-n in the content becomes a real newline; the hex MD5 of the
                        // URL string is passed as the file MD5.
                        new UpdateDialog.Builder(((AppActivity) context))
                                .setForceUpdate(versionBean.getType() == 1)
                                .setUpdateLog(versionBean.getContent().replace("\\n", "\n"))
                                .setDownloadUrl(versionBean.getUrl())
                                .setFileMd5(MD5Util.encryptToHexStr(versionBean.getUrl()))
                                .show();
                    }
                }
            });

        }

        public static void information(
                Context context,
                String type,
                int requestCode
        ) {
            // Asks the server whether information of the given type is missing. The caller always
            // gets exactly one callback with this requestCode: a map with "status" = "success"
            // after a successful submission, and an empty map in every other outcome.
            EasyHttp.post((AppActivity) context).api(new CheckMissInfoApi().setType(type)).request(new OnHttpListener<HttpData<CheckMissInfoApi.DataBean>>() {
                @Override
                public void onSucceed(HttpData<CheckMissInfoApi.DataBean> result) {
                    // showBox must equal 1 for the form to appear; a null data object or any other
                    // showBox value skips it and reports the empty map.
                    if (result.getData() != null && result.getData().getShowBox() == 1) {
                        XpopupHelper.showPerfectDialog((AppActivity) context, type, result.getData(), new PerfectDialog.OnLoadingClick() {
                            @Override
                            public void onClick(boolean confirm, AddMissInfoApi addMissInfoApi) {
                                // The dialog supplies a ready-built AddMissInfoApi request, and it
                                // is posted as given.
                                EasyHttp.post((AppActivity) context).api(addMissInfoApi).request(new OnHttpListener<HttpData<String>>() {
                                    @Override
                                    public void onSucceed(HttpData<String> result) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("status", "success");
                                        Router.invokeCallback(requestCode, map);
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        Map<String, Object> map = new HashMap<>();
                                        Router.invokeCallback(requestCode, map);
                                    }
                                });
                            }
                        });
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        Router.invokeCallback(requestCode, map);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    Map<String, Object> map = new HashMap<>();
                    Router.invokeCallback(requestCode, map);
                }
            });

        }

        public static void openVideoRecord(Context context,
                                           String duration,
                                           String userTransCode,
                                           int requestCode) {
            // An empty duration defaults to 15000 before being placed in the mMaxDuration query
            // parameter. A non-empty value must be numeric, or parseInt throws before the route is
            // parsed.
            Router.parse("talveria://open/openVideo?mMaxDuration=" + (!TextUtils.isEmpty(duration) ? Integer.parseInt(duration) : 15000)).call(context, new Callback() {
                @Override
                public void onResult(Map<String, Object> result) {
                    LogUtils.v("RouterDebug", result.toString());
                    // The record route's result map is expected to carry the recorded file under
                    // "path"; that path is uploaded and later echoed back as "videoPath".
                    String outputPath = (String) result.get("path");
                    ((AppActivity) context).HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((AppActivity) context).showLoadingDialog();
                            VideoLibraryImpl videoLibrary = new VideoLibraryImpl();
                            // Listener methods may run off the main thread, so each dialog change
                            // is wrapped in runOnUiThread.
                            videoLibrary.uploadVideoBySTS((AppActivity) context, outputPath, false, new AliyunSVideoUploadListener() {
                                @Override
                                public void uploadStart() {
                                    ((AppActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((AppActivity) context).showLoadingDialog();
                                        }
                                    });

                                }

                                @Override
                                public void success(String videoId, String imgUrl) {
                                    ((AppActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((AppActivity) context).hideLoadingDialog();
                                            // On success the callback map carries videoId, the
                                            // local videoPath, imgUrl and "status" = "success";
                                            // the failure path only hides the loading dialog and
                                            // sends no callback.
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("videoId", videoId);
                                            map.put("videoPath", outputPath);
                                            map.put("imgUrl", imgUrl);
                                            map.put("status", "success");
                                            Router.invokeCallback(requestCode, map);
                                        }
                                    });
                                }

                                @Override
                                public void fail(String msg) {
                                    ((AppActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((AppActivity) context).hideLoadingDialog();
                                        }
                                    });
                                }

                                @Override
                                public void retryResume() {

                                }

                                @Override
                                public void uploadRetry(String input) {

                                }

                                @Override
                                public void progress(long soFarByte) {
                                    Log.e("TAG", "" + soFarByte);
                                }
                            });
                        }
                    }, 300);

                }
            });
        }

        /**
         * Opens StartWebActivity with title and url extras; both are put even when null or empty.
         */
        public static void toWebView(Context context,
                                     String title,
                                     String url,
                                     int requestCode) {
            Intent intent = new Intent(context, StartWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }

        public static void toWordWebView(Context context,
                                         String title,
                                         String wordUrl,
                                         String loadUrl,
                                         int requestCode) {
            // Opens WordWebActivity with title and wordUrl extras; loadUrl is not passed on.
            Intent intent = new Intent(context, WordWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("wordUrl", wordUrl);
            context.startActivity(intent);
        }


        /**
         * Fetches the customer-service entries and shows them as a centred bottom list with a
         * cancel button; a failed request shows nothing.
         */
        public static void connectService(Context context, int requestCode) {
            // Filled inside onSucceed and read again by the selection listener, so the selected
            // index matches the order of getKefu().
            List<MenuItemBean> phoneList = new ArrayList<>();
            EasyHttp.post((AppActivity) context).api(new HomeKeFuApi()).request(new OnHttpListener<HttpData<HomeKeFuApi.DataBean>>() {
                @Override
                public void onSucceed(HttpData<HomeKeFuApi.DataBean> result) {
                    for (int i = 0; i < result.getData().getKefu().size(); i++) {
                        HomeKeFuApi.DataBean.KefuDTO dto = result.getData().getKefu().get(i);
                        // Each entry is turned into a generic map with a Gson round trip (object
                        // to JSON to Map), so its fields can later be read by name as
                        // "otherValue".
                        MenuItemBean bean = new MenuItemBean(dto.getTitle(), GsonUtils.fromJson(GsonUtils.toJson(dto), Map.class));
                        phoneList.add(bean);
                    }
                    CommonBottomListPopup popupView = new CommonBottomListPopup((AppActivity) context, CommonBottomListPopup.TYPE_NO_COLOR, "",
                            context.getResources().getString(R.string.common_cancel), phoneList, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            Map<String, String> otherValue = phoneList.get(position).getOtherValue();
                            // An entry whose "t" is "msg" opens a chat with "value" as the user
                            // id; any other entry treats "value" as a phone number and goes
                            // through the call-permission check before dialling.
                            if (otherValue.get("t").equals("msg")) {
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("uid", "" + otherValue.get("value"));
                                context.startActivity(intent);
                            } else {
                                String phone = otherValue.get("value");
                                PermissionCheckUtil.checkSystemCallPhoneAndStart(((Activity) context), phone);
                            }

                        }
                    }).setGravity(Gravity.CENTER);
                    new XPopup.Builder(context).asCustom(popupView).show();

                }

                @Override
                public void onFail(Exception e) {

                }
            });
        }

        public static void openNativeKeyboad(
                Context context,
                String keyboardType,
                String title,
                String tips,
                String unit,
                String isLangSet,
                String length,
                String canEmpty,
                String emptyTips,
                String cnyRegular,
                int requestCode) {
            // All options are passed to the popup as strings in one map, keyed by the names the
            // popup reads (note the key spelling "keyBoradType").
            Map<String, String> map = new HashMap<>();
            map.put("keyBoradType", keyboardType);
            map.put("title", title);
            map.put("tips", tips);
            map.put("unit", unit);
            map.put("isLangSet", isLangSet);
            map.put("length", length);
            map.put("canEmpty", canEmpty);
            map.put("emptyTips", emptyTips);
            map.put("cnyRegular", cnyRegular);
            JSBottomEditPopup editPopupView = new JSBottomEditPopup(context, map);
            editPopupView.setEditActionLinstener(new JSBottomEditPopup.EditActionLinstener() {
                @Override
                public void onAction(String content) {
                    // Each submitted text is reported with "status" = "success" and the entered
                    // text under "content".
                    Map<String, Object> callbackMap = new HashMap<>();
                    callbackMap.put("status", "success");
                    callbackMap.put("content", content);
                    Router.invokeCallback(requestCode, callbackMap);
                }
            });
            XpopupHelper.showInputDialog(context, editPopupView);
        }
    }

    /**
     * Starts ChatActivity with the peer uid, car id (extra key "carID") and type.
     */
    public static final class ChattingRouter {

        // 聊天界面跳转
        public static void toChat(Context context,
                                  String uid,
                                  String carId,
                                  String type,
                                  int requestCode) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("carID", carId);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }

    }

    public static class McShareViewManager {

        //分享
        public static void openShareView(
                Context context,
                String title,
                String shareUrl,
                String shareImg,
                String langMode,
                final String shareEventKey,
                int requestCode
        ) {
            // Positions 0 to 2 are always Chinese, English and Russian; positions 3 to 5, the
            // combined-language entries, are added only when langMode is exactly "1".
            List<MenuItemBean> menuItemBeans = new ArrayList<>();
            menuItemBeans.add(new MenuItemBean(context.getString(com.talveria.app.R.string.lang_zh)));
            menuItemBeans.add(new MenuItemBean(context.getString(com.talveria.app.R.string.lang_en)));
            menuItemBeans.add(new MenuItemBean(context.getString(com.talveria.app.R.string.lang_ru)));
            if ("1".equals(langMode)) {
                menuItemBeans.add(new MenuItemBean(context.getString(com.talveria.app.R.string.lang_zh_en)));
                menuItemBeans.add(new MenuItemBean(context.getString(com.talveria.app.R.string.lang_zh_ru)));
                menuItemBeans.add(new MenuItemBean(context.getString(com.talveria.app.R.string.lang_en_ru)));
            }
            ShareBottomDialog shareBottomDialog = new ShareBottomDialog(context, title, "", menuItemBeans, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    // Maps the chosen position to a language code; position 0, and any position
                    // not listed, keeps "cn".
                    String targetLang = "cn";
                    switch (position) {
                        case 1: {
                            targetLang = "en";
                            break;
                        }
                        case 2: {
                            targetLang = "ru";
                            break;
                        }
                        case 3: {
                            targetLang = "cn_en";
                            break;
                        }
                        case 4: {
                            targetLang = "cn_ru";
                            break;
                        }
                        case 5: {
                            targetLang = "en_ru";
                            break;
                        }
                    }
                    // Sends an analytics event named shareEventKey plus a position-specific
                    // suffix; no event is sent without a key.
                    if (!TextUtils.isEmpty(shareEventKey)) {
                        if (position == 0) {
                            MobStart.event((AppActivity) context, shareEventKey + "_FX_ZW_C");
                        } else if (position == 1) {
                            MobStart.event((AppActivity) context, shareEventKey + "_FX_YW_C");
                        } else if (position == 2) {
                            MobStart.event((AppActivity) context, shareEventKey + "_FX_EW_C");
                        } else if (position == 3) {
                            MobStart.event((AppActivity) context, shareEventKey + "_FX_ZYSY_C");
                        } else if (position == 4) {
                            MobStart.event((AppActivity) context, shareEventKey + "_FX_ZESY_C");
                        } else if (position == 5) {
                            MobStart.event((AppActivity) context, shareEventKey + "_FX_YESY_C");
                        }
                    }
                    String targetUrl = shareUrl;
                    // Appends lang with "&" when the URL already has a query, otherwise with "?".
                    // For example, "a/b?id=5" at position 1 becomes "a/b?id=5&lang=en", and "a/b"
                    // becomes "a/b?lang=en".
                    if (shareUrl.contains("?")) {
                        targetUrl = targetUrl + "&lang=" + targetLang;
                    } else {
                        targetUrl = targetUrl + "?lang=" + targetLang;
                    }
                    // The finished URL is URL-encoded so that its own "?" and "&" stay inside the
                    // single text parameter of the share route.
                    Router.start(context, "talveria://share/routerToManager?text=" + EncodeUtils.urlEncode(targetUrl));
                }
            });
            String lang = AppConfig.getLanguageNet();
            int selectPos = 0;
            // Preselects the entry matching the current network language: "en" gives 1 and "cn"
            // gives 0. "ru" and the three combined codes all give 2, and any other value stays at
            // 0.
            if (lang.equals(Locale.ENGLISH.getLanguage())) {
                selectPos = 1;
            } else if (lang.equals("cn")) {
                selectPos = 0;
            } else if (lang.equals("ru") || lang.equals("cn_en") || lang.equals("cn_ru") || lang.equals("en_ru")) {
                selectPos = 2;
            }
            shareBottomDialog.setSelectPosition(selectPos);
            new XPopup.Builder(context).asCustom(shareBottomDialog).show();
        }
    }


}
