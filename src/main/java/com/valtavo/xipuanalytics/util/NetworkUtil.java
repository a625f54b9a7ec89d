/*
 * Sends analytics parameter maps as HTTP GET requests through SOHttpConnection to fixed report
 * endpoints for three ad media: a caller-given URL for Jrtt, a fixed register endpoint for GDT and
 * a fixed trade endpoint for UC. The caller's map becomes the query parameters through
 * SORequestParams. Each callback only writes a log line, and nothing is returned, so callers
 * cannot learn whether a report arrived. Exceptions thrown while starting a request are caught and
 * dropped.
 */
package com.valtavo.xipuanalytics.util;

import android.app.Activity;

import com.valtavo.startobj.util.http.SOCallBack;
import com.valtavo.startobj.util.http.SOHttpConnection;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getName();
    private static NetworkUtil instance;

    /**
     * Lazily creates the shared instance with a second null check under the class lock so
     * concurrent first calls build only one.
     */
    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    //头条上报接口
    public void reportJrtt(final Activity activity, HashMap<String, String> map, String url) {
        SORequestParams params = new SORequestParams(url, map);
        // The label is "register" only when url equals the fixed register-log address exactly; any
        // other URL, including a slightly different spelling, is labelled "pay". A null url throws
        // here, before the request is built into a call.
        final String tag = url.equals("http://report.example/jrtt/jrtt_register_log.php")
                ? "register" : "pay";
        try {
            SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d(TAG, "reportJrtt() " + tag + " onSuccess");
                }
                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    // The isOnCallback flag is ignored; only the exception message reaches the
                    // log.
                    SOLogUtil.e(TAG, "reportJrtt() " + tag + " onHttpError(" + ex.getMessage() + ")");
                }
                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e(TAG, "reportJrtt() " + tag + " onCodeError(" + cex.getMessage() + ")");
                }
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
        }
    }

    //GDT上报接口
    public void reportGDT(final Activity activity, HashMap<String, String> map) {
        // The endpoint is fixed, so every GDT report is logged as a register event whatever the
        // map holds.
        SORequestParams params = new SORequestParams("http://report.example/gdt/gdt_register_log.php", map);
        try {
            SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d(TAG, "reportGDT() register onSuccess");
                }
                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e(TAG, "reportGDT() register onHttpError(" + ex.getMessage() + ")");
                }
                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e(TAG, "reportGDT() register onCodeError(" + cex.getMessage() + ")");
                }
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
        }
    }

    //UC上报接口
    public void reportUC(final Activity activity, HashMap<String, String> map) {
        // The endpoint is fixed to the trade log, so every UC report is logged as a pay event.
        SORequestParams params = new SORequestParams("http://report.example/uc/uc_trade_log.php", map);
        try {
            SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d(TAG, "reportUC() pay onSuccess");
                }
                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e(TAG, "reportUC() pay onHttpError(" + ex.getMessage() + ")");
                }
                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e(TAG, "reportUC() pay onCodeError(" + cex.getMessage() + ")");
                }
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
        }
    }
}
