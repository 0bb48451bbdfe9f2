/*
 * Stand-in for the app's missing activity stack tracker ActivityStackManagerNew, written from its
 * callers: PushService (hasActivity("AliRtcChatActivity")) and HtmlContainerActivity ("popToKey":
 * finshWebTopStackActivity(its own regId)). It tracks activities itself through
 * Application.ActivityLifecycleCallbacks, registered by init(Application) — call it from
 * MyApplication.onCreate() so every activity is seen from the start.
 */
package com.talveria.app.webview.htmlcontainer.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talveria.app.webview.htmlcontainer.ui.HtmlContainerActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackManagerNew {

    private static final ActivityStackManagerNew INSTANCE = new ActivityStackManagerNew();

    /** Live activities, oldest first (the top of the stack is last). */
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    private ActivityStackManagerNew() {
    }

    public static ActivityStackManagerNew getAppManager() {
        return INSTANCE;
    }

    /** Starts tracking the application's activities; later calls do nothing. */
    public static void init(Application app) {
        synchronized (INSTANCE) {
            if (INSTANCE.application != null || app == null) {
                return;
            }
            INSTANCE.application = app;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (INSTANCE) {
                    INSTANCE.activities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (INSTANCE) {
                    INSTANCE.activities.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Whether a live (not finishing) activity whose class simple name is simpleClassName exists. */
    public synchronized boolean hasActivity(String simpleClassName) {
        for (Activity activity : activities) {
            if (!activity.isFinishing() && activity.getClass().getSimpleName().equals(simpleClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the web-container pages (HtmlContainerActivity) stacked above the topmost one whose
     * getRegId() equals regId (case-insensitive); that page and all other activities stay.
     * Does nothing when no such page is open. Call on the main thread.
     */
    public void finshWebTopStackActivity(String regId) {
        List<Activity> above = new ArrayList<>();
        synchronized (this) {
            int target = -1;
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (a instanceof HtmlContainerActivity
                        && ((HtmlContainerActivity) a).getRegId() != null
                        && ((HtmlContainerActivity) a).getRegId().equalsIgnoreCase(regId)) {
                    target = i;
                    break;
                }
            }
            if (target < 0) {
                return;
            }
            for (int i = target + 1; i < activities.size(); i++) {
                Activity a = activities.get(i);
                if (a instanceof HtmlContainerActivity && !a.isFinishing()) {
                    above.add(a);
                }
            }
        }
        for (Activity a : above) {
            a.finish();
        }
    }
}
