// Stand-in for the router library's core (com.lanvitor.android.router.core), which no registry serves:
// written from the app's callers and its generated RouteModules$$* classes.
package com.lanvitor.android.router.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The "open" method of an activity module: starts the activity with every route value as an extra. */
public class ActivityMethodInfo {

    public static List<MethodInfo> from(BaseModule module, boolean isStatic, Class<? extends Activity> activity, MethodInfo.ParamInfo... params) {
        return Collections.singletonList(new MethodInfo(module, activity, isStatic, void.class, "open", params) {
            @Override
            public Object invoke(Map<String, Object> values) {
                Context context = (Context) values.get(null);
                Intent intent = new Intent(context, activity);
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    Object value = entry.getValue();
                    if (entry.getKey() == null || value == null) {
                        continue;
                    }
                    if (value instanceof Integer) {
                        intent.putExtra(entry.getKey(), (int) (Integer) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(entry.getKey(), (boolean) (Boolean) value);
                    } else if (value instanceof String) {
                        intent.putExtra(entry.getKey(), (String) value);
                    } else if (value instanceof Serializable) {
                        intent.putExtra(entry.getKey(), (Serializable) value);
                    } else {
                        intent.putExtra(entry.getKey(), value.toString());
                    }
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return void.class;
            }
        });
    }
}
