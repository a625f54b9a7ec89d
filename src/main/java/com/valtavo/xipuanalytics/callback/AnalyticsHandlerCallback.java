package com.valtavo.xipuanalytics.callback;

import android.os.Message;

/**
 * AnalyticsHandler的接口类
 */
public interface AnalyticsHandlerCallback {
    /**
     * action返回
     *
     * @param msg Handler传来的Message
     */
    void handleMessage(Message msg);
}
