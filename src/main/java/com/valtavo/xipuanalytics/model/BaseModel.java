/*
 * Turns a null or empty string into "" for use by subclass getters.
 */
package com.valtavo.xipuanalytics.model;

import android.text.TextUtils;

public class BaseModel {
    public String retString(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }
}
