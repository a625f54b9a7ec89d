/*
 * Sets up process-wide state when the app starts: logging, toasts and the preference store first,
 * then ParamUtil loads its config and initialises the media SDKs.
 */
package com.valtavo.xipuanalytics;

import com.ace.gshell.AceApplication;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;
import com.valtavo.xipuanalytics.util.ParamUtil;
import com.valtavo.xipuanalytics.util.SPUtil;

/**
 * 描述：Application
 */
public class XiPuAnalyticsApplication extends AceApplication {
    private static final String TAG = XiPuAnalyticsApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Debug output, printing of all entries and log writing are switched on unconditionally,
        // the last with this application as its context.
        SOLogUtil.setDebug(true);
        SOLogUtil.setPrintAll(true);
        SOLogUtil.setWriteLog(true, this);
        SOToastUtil.init(this);

        SPUtil.init(this);

        ParamUtil.loadConfig(this);
        ParamUtil.initMediaSDK(this);
    }
}
