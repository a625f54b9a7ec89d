package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent's ad-action SDK (not served): records what it is told in EVENTS.
 */
public class GDTAction {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    /**
     * Nothing leaves the device here, unlike the real GDTAction, which reports actions.
     */
    private static void record(String event) {
        Log.d("GDTAction", event);
        EVENTS.add(event);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init " + userActionSetId);
    }

    public static void logAction(String action) {
        record(action);
    }

    public static void logAction(String action, JSONObject params) {
        record(action + " " + params);
    }
}
