/*
 * Callback that receives a kid string through its single method.
 */
package com.valtavo.xipuanalytics.callback;

public interface XiPuAnalyticsKidCallback {
    void onKid(String kid);
}
