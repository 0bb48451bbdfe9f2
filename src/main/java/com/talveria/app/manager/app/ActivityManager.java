/*
 * Tracks activities through lifecycle callbacks, which start only after init is given the
 * Application. Each created activity joins a list in creation order and leaves it on destroy, and
 * the resumed one is held apart so getTopActivity can prefer it. The finish methods only request
 * finishing; entries leave the list later, as each onActivityDestroyed arrives.
 */
package com.talveria.app.manager.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talveria.app.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：由 Application 注册生命周期回调，记录所有存活的 Activity
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager sInstance = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private Activity mResumedActivity;

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 栈顶（最近显示或创建）的 Activity
     */
    public Activity getTopActivity() {
        if (mResumedActivity != null) {
            return mResumedActivity;
        }
        // With nothing resumed, e.g. between one pause and the next resume, the latest created
        // activity still in the list stands in; null only when the list is empty.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public void finishAllActivities() {
        // Loops over a copy so removals from mActivities during the loop cannot raise
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    public void finishActivity(Class<? extends Activity> clazz) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Exact class match, so subclasses of clazz are left running.
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public boolean isMainActivityExist() {
        for (Activity activity : mActivities) {
            // Skips a MainActivity already finishing, as it stays in the list until
            // onActivityDestroyed.
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }
}
