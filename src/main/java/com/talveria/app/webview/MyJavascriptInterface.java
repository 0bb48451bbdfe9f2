/*
 * Receives calls from page script through two bridge methods and forwards each non-empty JSON
 * string to the hosting SafetyCheckWebActivity; with any other context type, each call only logs.
 */
package com.talveria.app.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.StringUtils;
import com.talveria.app.ui.activity.SafetyCheckWebActivity;

public class MyJavascriptInterface {
    private Context context;

    public MyJavascriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void setYzForApp (String json) {
        Log.e("---setYzForApp", json);
        // StringUtils.isEmpty treats both null and "" as empty, so only a string of one or more
        // characters reaches the activity.
        if (StringUtils.isEmpty(json))
            return;
        if (context instanceof SafetyCheckWebActivity)
            ((SafetyCheckWebActivity)context).setYzForApp(json);
    }
    @JavascriptInterface
    public void callNativeQuery (String json) {
        Log.e("---callNativeQuery", json);
        if (StringUtils.isEmpty(json))
            return;
        if (context instanceof SafetyCheckWebActivity)
            ((SafetyCheckWebActivity)context).callNativeQuery(json);
    }
}
