package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's ad-action SDK (not served): records what it is told in EVENTS.
 */
public class BaiduAction {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static void record(String event) {
        Log.d("BaiduAction", event);
        EVENTS.add(event);
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        record("init " + userActionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
        record("setActivateInterval " + days);
    }

    /**
     * Empty and unrecorded in this stub; Baidu's SDK uses this to turn its log output on or off.
     */
    public static void setPrintLog(boolean printLog) {
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus " + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode);
    }

    public static void logAction(String action) {
        record(action);
    }

    public static void logAction(String action, JSONObject params) {
        record(action + " " + params);
    }
}
