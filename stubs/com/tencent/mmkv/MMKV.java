// Stand-in for MMKV (com.tencent.mmkv): the served AAR ships only native libraries built for Android
// devices, which the JVM under Robolectric cannot load. Keeps its values for real in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static Context sContext;
    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext();
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String id) {
        return new MMKV(sContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return mPrefs.edit().putString(key, value);
    }
}
