package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/**
 * Stand-in for ByteDance's game event helper (not served): records each event in AppLog.EVENTS.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("login " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleName) {
        AppLog.record("create_gamerole " + roleName);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
        // Records only the amount and success here, while ByteDance's helper also reports the
        // other arguments.
        AppLog.record("purchase " + amount + " " + success);
    }
}
