// Stand-in for the JPush client SDK (cn.jpush), which no registry serves: a notification and its extras (JSON).
package cn.jpush.android.api;

public class NotificationMessage {

    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
