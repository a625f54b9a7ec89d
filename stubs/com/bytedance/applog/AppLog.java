package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance's AppLog SDK (not served): records what it is told in EVENTS.
 */
public class AppLog {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    /**
     * Nothing leaves the device here, unlike the real AppLog, which reports calls to its servers.
     */
    public static void record(String event) {
        Log.d("AppLog", event);
        EVENTS.add(event);
    }

    public static void init(Context context, InitConfig config) {
        record("init " + config.getAid() + " " + config.getChannel());
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }

    public static void onResume(Activity activity) {
        record("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("onPause " + activity.getClass().getSimpleName());
    }
}
