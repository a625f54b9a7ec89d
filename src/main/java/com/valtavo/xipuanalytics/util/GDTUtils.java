/*
 * Wraps the GDTAction SDK in one lazily created shared instance. init reads the user action set ID
 * and secret key from manifest meta-data and starts the SDK. gdtRegister logs install and
 * registration actions, then sends account and device fields to the server through
 * NetworkUtil.reportGDT. gdtPayInfo logs a purchase with the pay amount and is the only method
 * here that checks ParamUtil.isUseGDT. The two meta-data readers log failures and fall back to an
 * empty string.
 */
package com.valtavo.xipuanalytics.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.xipuanalytics.model.PayModel;

import java.util.HashMap;

import org.json.JSONObject;

public class GDTUtils {

    private static final String TAG = GDTUtils.class.getName();


    private static GDTUtils instance;

    public static GDTUtils getInstance() {
        if (instance == null) {
            synchronized (GDTUtils.class) {
                if (instance == null) {
                    instance = new GDTUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取userActionSetID
     */
    public String getUserActionSetID(Context context) {
        // Unlike BaiDuUtils, this ID is read as a string. It stays empty if the key is missing,
        // because toString on the null value throws and the catch keeps the default.
        String userActionSetID = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            userActionSetID = bundle.get("xp_gdt_useractionsetid").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "gdt_useractionsetid Exception: " + e.getMessage());
        }

        if (TextUtils.isEmpty(userActionSetID)) {
            SOLogUtil.d(TAG, "gdt_useractionsetid is null");
        }
        return userActionSetID;
    }

    /**
     * 获取AppSecretKey
     */
    public String getAppSecretKey(Context context) {
        String gdt_secretKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            gdt_secretKey = bundle.get("xp_gdt_appsecretkey").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "gdt_appsecretkey Exception: " + e.getMessage());
        }

        if (TextUtils.isEmpty(gdt_secretKey)) {
            SOLogUtil.d(TAG, "gdt_appsecretkey is null");
        }
        return gdt_secretKey;
    }

    public void init(Context context) {
        // Both values come from the readers above and may be empty strings. They are passed to the
        // SDK without a check.
        GDTAction.init(context, GDTUtils.getInstance().getUserActionSetID(context), GDTUtils.getInstance().getAppSecretKey(context));
    }

    public void gdtRegister(Activity activity) {
        // 记录安装激活事件
        GDTAction.logAction("START_APP");
        // 记录账号注册事件
        GDTAction.logAction("REGISTER");

        // HashMap accepts null values, so a missing imei or android_id in the common params is
        // stored as null rather than failing.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", ParamUtil.getAppID());
        params.put("channel", ParamUtil.getChannel());
        params.put("open_id", ParamUtil.getUserModel().getOpenid());
        // getCommonParams is called once for each field it supplies.
        params.put("imei", ParamUtil.getCommonParams(activity).get("imei"));
        params.put("androidid", ParamUtil.getCommonParams(activity).get("android_id"));
        params.put("oaid", ParamUtil.getOaid());
        // The server report is sent only after both SDK actions have been logged.
        NetworkUtil.getInstance().reportGDT(activity, params);

        SOLogUtil.d(TAG, "GDT REGISTER & START_APP");
    }

    /**
     * 广点通支付上报
     */
    public void gdtPayInfo(PayModel payModel) {
        SOLogUtil.d(TAG, "gdtPayInfo()  isUseGDT: " + ParamUtil.isUseGDT());
        if (ParamUtil.isUseGDT()) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The amount goes under the key "value" unscaled, e.g. 600 stays 600.
                jsonObject.put("value", payModel.getAmount());
                GDTAction.logAction("PURCHASE", jsonObject);
                SOLogUtil.d(TAG, "gdtPayInfo() " + payModel.getAmount());
            } catch (Exception e) {
                // Exceptions from building the JSON or from the SDK are logged and not rethrown.
                e.printStackTrace();
                SOLogUtil.e(TAG, "gdtPayInfo() Exception: " + e.getMessage());
            }
        }
    }
}
