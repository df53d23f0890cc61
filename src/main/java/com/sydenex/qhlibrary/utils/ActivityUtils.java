/*
 * Static list of open SDK screens, fed by BaseActivity's lifecycle calls. finishAllActivity loops
 * over a copy, so removals made by onDestroy cannot disturb the loop, and then clears the list.
 */
package com.sydenex.qhlibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 SDK 页面
 */
public class ActivityUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
