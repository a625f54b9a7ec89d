/*
 * Stores analytics flags and the device id in one private SharedPreferences file behind a lazily
 * created singleton. init must supply a context first, because getInstance only builds the
 * instance once that context is set, and every static helper goes through getInstance. put and get
 * pick the typed SharedPreferences call from the runtime type of the value or default, and writes
 * are applied without waiting for the disk.
 */
package com.valtavo.xipuanalytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.SharedPreferencesCompat;

public class SPUtil {

    /**
     * Set only by init; until then getInstance returns null.
     */
    private static Context mContext;
    private static SPUtil mInstance;
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Assigns the static preferences and editor fields, so all instances share them; the one
     * editor is reused for every later write.
     */
    public SPUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("xp_analytics_sp", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    /**
     * Returns null when init has not run, so each static helper below then throws a
     * NullPointerException. The second null check inside the lock keeps two racing threads from
     * both constructing.
     */
    public static SPUtil getInstance() {
        if (mContext != null && (mInstance == null)) {
            synchronized (SPUtil.class) {
                if (mInstance == null) {
                    mInstance = new SPUtil(mContext);
                }
            }
        }
        return mInstance;
    }

    public void put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text; a null value throws here.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // get already sees the value.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * The default's runtime type chooses the getter, so callers must pass a default of the stored
     * type; a mismatch makes SharedPreferences throw ClassCastException.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            // A null or unsupported default reads a string with null as fallback, matching how put
            // stores unsupported types as text.
            return sharedPreferences.getString(key, null);
        }
    }

    /**
     * 应用是否激活过
     */
    public static Boolean isActivate() {
        return (Boolean) SPUtil.getInstance().get("xp_analytics_activate", false);
    }

    /**
     * 设置应用激活过
     */
    public static void setActivate() {
        SPUtil.getInstance().put("xp_analytics_activate", true);
    }

    public static void setDeviceId(String deviceId) {
        SPUtil.getInstance().put("xp_analytics_device_id", deviceId);
    }

    public static String getDeviceId() {
        // Returns an empty string when no id has been stored yet.
        return (String) SPUtil.getInstance().get("xp_analytics_device_id", "");
    }

    /**
     * The caller's key is used as is, so each distinct key keeps its own flag, false until
     * setRoleExist stores true.
     */
    public static Boolean isRoleExist(String roleExistKey) {
        return (Boolean) SPUtil.getInstance().get(roleExistKey, false);
    }

    public static void setRoleExist(String roleExistKey) {
        SPUtil.getInstance().put(roleExistKey, true);
    }
}
