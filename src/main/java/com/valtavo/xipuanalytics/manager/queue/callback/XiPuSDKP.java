/*
 * Callback contract for third-party report requests tagged by type, login success and payment
 * success.
 */
package com.valtavo.xipuanalytics.manager.queue.callback;

import com.valtavo.xipuanalytics.model.RequestModel;

public interface XiPuSDKP {
    void onSDKReportThird(String type, RequestModel requestModel);

    void onLoginSuccess();

    void onPaySuccess();
}
