// Stand-in for the JPush client SDK (cn.jpush), which no registry serves: the base of the app's push-message
// service. The SDK calls these hooks when a message arrives; here a test plays the SDK's part by calling them.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onInAppMessageShow(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }
}
