/*
 * Static registry of live SDK activities: FTBaseActivity and FTBaseActivityX add themselves in
 * onCreate and remove themselves in onDestroy, and lookups scan from newest to oldest.
 */
package com.sysaro.msdk.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK界面管理：记录打开的SDK Activity
 */
public class ActivityCollector {
    private static final List<Activity> mActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public static boolean isActivityExist(Class<? extends Activity> cls) {
        return getActivity(cls) != null;
    }

    /**
     * 最近打开的该类Activity，没有时为null
     */
    public static <T extends Activity> T getActivity(Class<T> cls) {
        // Scans from the end so the most recently added match wins; isInstance also matches
        // subclasses of cls.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (cls.isInstance(mActivities.get(i))) {
                return cls.cast(mActivities.get(i));
            }
        }
        return null;
    }
}
