/*
 * Receives JPush callbacks and turns selected payloads into app actions. When a notification
 * arrives or a custom message comes in, the JSON payload is parsed and, if its "t" field (and for
 * notifications the nested type) matches, it is re-sent as a broadcast. Receivers must listen for
 * the two action constants. A notification click first restarts from SplashActivity when the main
 * activity is absent. After a timer delay it then opens a chat, a video call screen or a router
 * URL, depending on "t" and nested fields.
 */
package com.talveria.app.manager.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.blankj.utilcode.util.ActivityUtils;
import com.talveria.app.manager.app.ActivityManager;
import com.talveria.app.ui.activity.ChatActivity;
import com.talveria.app.ui.activity.SplashActivity;
import com.talveria.app.ui.rtc.AliRtcChatActivity;
import com.talveria.app.webview.htmlcontainer.utils.ActivityStackManagerNew;
import com.lanvitor.android.router.core.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PushService extends JPushMessageService {
    private static final String TAG = "Push";
    /**
     * Broadcast action for custom messages with "t" equal to "0"; the extra "obj" holds that
     * message's "obj" string.
     */
    public final static String MESSAGE_RECEIVED_NORMAL = "normal message";
    /**
     * Broadcast action for arriving notifications with "t" "888" and nested type "2"; the extra
     * "obj" holds the whole raw extras string.
     */
    public final static String MESSAGE_RECEIVED_FINDCAR = "findcar";

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
        Timber.v(TAG + "_onNotificationDeleted:" + notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        Timber.v(TAG + "onNotificationArrived:" + message.toString());
        // The extras are expected to be a JSON object string; parse failures, including a missing
        // "t" (getString throws), are caught below and the notification is ignored.
        String extra = message.notificationExtras;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            if (jsonObject.getString("t").equals("888")) {
                String data = jsonObject.optString("data");
                // "data" is itself a JSON string, so it is parsed a second time; an empty "data"
                // makes this throw and skips the broadcast.
                JSONObject routerObject = new JSONObject(data);
                String routerType = routerObject.optString("type");
                if (TextUtils.equals(routerType, "2")) {
                    Intent intent = new Intent(MESSAGE_RECEIVED_FINDCAR);
                    intent.putExtra("obj", extra);
                    context.sendBroadcast(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInAppMessageShow(Context context, NotificationMessage message) {
        super.onInAppMessageShow(context, message);
        Timber.v(TAG + "应用内显示:" + message.toString());
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Timber.v(TAG + "JPush_regeisterId:" + registrationId);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Timber.v(TAG + "_onCustomMessage:" + customMessage.toString());
        // Only "t" equal to "0" is forwarded; any other value is dropped silently, and a missing
        // "t" or "obj" throws and is caught.
        String message = customMessage.message;
        try {
            JSONObject jsonObject = new JSONObject(message);
            String t = jsonObject.getString("t");
            if (t.equals("0")) {
                Intent intent = new Intent(MESSAGE_RECEIVED_NORMAL);
                intent.putExtra("obj", jsonObject.getString("obj"));
                context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageOpened(final Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Timber.v(TAG + "onNotificationClicked:" + message.toString());
        final String extra = message.notificationExtras;
        // Whether the main activity exists decides if the app must be restarted before routing the
        // click.
        boolean foreground = ActivityManager.getInstance().isMainActivityExist();
        int delayTime = 0;
        if (!foreground) {
            //后台
            Intent mainActivityIntent = new Intent();
            mainActivityIntent.setClass(context, SplashActivity.class);
            // CLEAR_TASK with NEW_TASK replaces any existing task stack, so routing afterwards
            // lands on a fresh start.
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(mainActivityIntent);
            // Navigation is deferred 3000 ms after the splash launch; in the foreground case the
            // delay is 0 and the task runs immediately.
            delayTime = 3000;
        }
        // The TimerTask runs on the Timer's own background thread, not the main thread, and each
        // click creates a new Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    // An empty or missing "t" leaves the click with no further navigation.
                    if (TextUtils.isEmpty(jsonObject.optString("t"))) {

                    }else {
                        if (jsonObject.optString("t").equals("0")) {
                            // "obj" is a nested JSON string, so it needs its own parse; optString
                            // gives "" for absent fields, so uid, avatar and name may be empty.
                            JSONObject obj = new JSONObject(jsonObject.optString("obj"));
                            String type2 = obj.optString("type2");
                            String uid = obj.optString("uid");
                            String avatar = obj.optString("avatar");
                            String name = obj.optString("name");
                            // type2 "9" with status "connect" opens the video call screen; every
                            // other type2 or status falls through to a plain chat with the sender
                            // uid.
                            if (type2.equals("9")) {
                                JSONObject extraObj = obj.optJSONObject("extraobj");
                                // A missing "extraobj" becomes an empty object, so channel and
                                // status read as "" and the chat branch is taken.
                                if (extraObj == null) extraObj = new JSONObject();
                                String channel = extraObj.optString("channelId");
                                String status = extraObj.optString("status");
                                if (TextUtils.equals(status, "connect")) {
                                    // The call screen is started only if no AliRtcChatActivity is
                                    // already on the tracked stack, so repeated clicks do not open
                                    // a second one.
                                    if (!ActivityStackManagerNew.getAppManager().hasActivity("AliRtcChatActivity")) {
                                        Intent videoIntent = new Intent(context, AliRtcChatActivity.class);
                                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("channel", channel);
                                        bundle.putString("avatar", avatar);
                                        bundle.putString("name", name);
                                        bundle.putBoolean("isMyPublish", false);
                                        videoIntent.putExtras(bundle);
                                        context.startActivity(videoIntent);
                                    }
                                } else {
                                    Intent chatIntent = new Intent(context, ChatActivity.class);
                                    chatIntent.putExtra("uid", uid);
                                    chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(chatIntent);
                                }
                            } else {
                                Intent chatIntent = new Intent(context, ChatActivity.class);
                                chatIntent.putExtra("uid", uid);
                                chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(chatIntent);
                            }
                        } else if (TextUtils.equals(jsonObject.optString("t"), "888")) {
                            String data = jsonObject.optString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String routerUrl = dataObject.optString("routerUrl");
                            if (!TextUtils.isEmpty(routerUrl)) {
                                Router.start(context, routerUrl);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, delayTime);
    }

    private void goToProtocol(Context context, String url) {
        // Only lowercase "http" or uppercase "HTTP" prefixes (which include https) count as web
        // links; mixed case such as "Http" takes the custom-scheme branch.
        if (!url.startsWith("http") && !url.startsWith("HTTP")) {
            //自定义协议
            if (ActivityManager.getInstance().isMainActivityExist()) {
                // With the main activity present, the route is started from the current top
                // activity rather than the service context.
                Router.start(ActivityUtils.getTopActivity(), url);
            } else {
                Intent mainActivityIntent = new Intent();
                mainActivityIntent.setClass(context, SplashActivity.class);
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Without a main activity, the URL is passed to SplashActivity as the "protocol"
                // extra instead of being routed here.
                mainActivityIntent.putExtra("protocol", url);
                context.startActivity(mainActivityIntent);
            }
        }else {
            //网页协议
            StringBuffer buffer = new StringBuffer("mcgj://open/mcgjweb?url=");
            try {
                buffer.append(URLEncoder.encode(url, "utf-8")).append("&title=");
                Router.start(context, buffer.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
