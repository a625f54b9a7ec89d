/*
 * JSONObject that reads strings with a fallback instead of throwing. A value that is absent, empty
 * or fails to read yields the given default, or an empty string from the short overloads.
 */
package com.valtavo.xipuanalytics.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增强json对象类，取值失败时返回默认值
 */
public class XPJSONObject extends JSONObject {
    public XPJSONObject(String data) throws JSONException {
        super(data);
    }

    public String getStringDef(String name) {
        return this.getStringDef(name, "");
    }

    public String getStringDef(String name, String defaultStr) {
        try {
            return this.has(name) && !TextUtils.isEmpty(this.getString(name)) ? this.getString(name) : defaultStr;
        } catch (JSONException e) {
            e.printStackTrace();
            return defaultStr;
        }
    }

    public String getCompareStringDef(String key, String name, String targetKey) {
        return this.getCompareStringDef(key, name, targetKey, "");
    }

    /**
     * Returns name's value only when key exists and its string equals targetKey. For example,
     * {"type":"a","v":"1"} with key type, targetKey a and name v gives 1, while targetKey b gives
     * the default.
     */
    public String getCompareStringDef(String key, String name, String targetKey, String defaultStr) {
        try {
            return this.has(key) && targetKey.equals(this.getString(key)) && this.has(name) && !TextUtils.isEmpty(this.getString(name)) ? this.getString(name) : defaultStr;
        } catch (JSONException e) {
            e.printStackTrace();
            return defaultStr;
        }
    }
}
