package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

/**
 * Stand-in for the NetEase one-key login SDK's number prefetch listener (not served).
 */
public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String ydToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String ydToken, String msg);

    /**
     * Extra carrier messages; returns false when not handled.
     */
    public boolean onExtendMsg(JSONObject extend) {
        return false;
    }
}
