// Stand-in for the JPush client SDK (cn.jiguang), which no registry serves: keeps the data-collection consent.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
        context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
                .edit().putBoolean("collection_auth", auth).apply();
    }
}
