package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Kuaishou's monitor SDK (not served): records what it is told in EVENTS.
 */
public class TurboAgent {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    /**
     * Nothing is reported here, unlike the real TurboAgent, which sends each call to its servers.
     */
    private static void record(String event) {
        Log.d("TurboAgent", event);
        EVENTS.add(event);
    }

    public static void init(TurboConfig config) {
        record("init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(double amount) {
        record("onPay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole " + level);
    }

    public static void onNextDayStay() {
        record("onNextDayStay");
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause " + activity.getClass().getSimpleName());
    }
}
