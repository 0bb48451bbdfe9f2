// Stand-in for the JPush client SDK (cn.jpush), which no registry serves: a plain stand-in for the
// push service. init() registers this device once with a random registration id, kept in preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        if (!prefs(context).contains("registration_id")) {
            prefs(context).edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
    }

    /** "" until init() has registered the device, as the SDK does. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }
}
