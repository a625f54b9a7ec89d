package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.GismEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for UC's Gism ad-attribution SDK (not served): records what it is told in EVENTS. No
 * OAID service runs here, so getOaid keeps its callback and never answers.
 */
public class GismSDK {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static void record(String event) {
        Log.d("GismSDK", event);
        EVENTS.add(event);
    }

    public static void init(GismConfig config) {
        record("init " + config.appID + " " + config.appName + " " + config.appChannel);
    }

    public static void debug() {
    }

    public static void getOaid(onOaidGetCallback callback) {
    }

    public static void onLaunchApp() {
        record("onLaunchApp");
    }

    public static void onExitApp() {
        record("onExitApp");
    }

    public static void onEvent(GismEvent event) {
        record(event.toString());
    }
}
