/*
 * Keeps the application Context plus weak links to the current Activity and to every Activity
 * passed to setCurrentActivity, so the SDK can reach them without keeping finished screens alive.
 */
package com.brilatra.sdk.core;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 应用Context与当前Activity
 */
public class AppContext {

    private static Context context;
    private static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * Stores the application context rather than the Activity itself; calling it again overwrites
     * the earlier value.
     */
    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
        // The first Activity seen also supplies the context, so activity must not be null while
        // the context is still unset, because init dereferences it.
        if (context == null) {
            init(activity);
        }
        synchronized (activities) {
            activities.add(activity);
        }
    }

    /**
     * SDK见过的Activity, 退出进程前需要关闭
     */
    public static Set<Activity> getActivities() {
        synchronized (activities) {
            return new HashSet<Activity>(activities);
        }
    }
}
