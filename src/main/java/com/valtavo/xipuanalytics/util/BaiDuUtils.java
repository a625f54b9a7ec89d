/*
 * Wraps the BaiduAction SDK in one lazily created shared instance. init reads the user action set
 * ID and secret key from the application's manifest meta-data and starts the SDK. Later calls log
 * register, login and purchase actions, grant permissions or record privacy consent. Each method
 * that calls BaiduAction first checks ParamUtil.isUseBaiDu and does nothing when it is false.
 * Register and login also require the current user's is_report flag. The meta-data readers catch
 * any failure, log it and fall back to 0, an empty string or null, and only init sets the context
 * field.
 */
package com.valtavo.xipuanalytics.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.xipuanalytics.model.PayModel;

import org.json.JSONObject;

public class BaiDuUtils {

    private static final String TAG = BaiDuUtils.class.getName();

    private Context context;

    private static BaiDuUtils instance;

    public static BaiDuUtils getInstance() {
        if (instance == null) {
            synchronized (BaiDuUtils.class) {
                if (instance == null) {
                    instance = new BaiDuUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取userActionSetID
     */
    public long getUserActionSetID(Context context) {
        // Stays 0 when the lookup throws, including when metaData is null and getInt throws on it.
        long userActionSetID = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // Bundle.getInt returns 0 if the key is absent or not stored as an int, so this path
            // can also yield 0 without an exception.
            userActionSetID = bundle.getInt("xp_baidu_useractionsetid");
        } catch (Exception e) {
            SOLogUtil.e(TAG, "获取baidu_user action id出错 " + e.getMessage());
        }

        if (userActionSetID == 0) {
            SOLogUtil.d(TAG, "baidu_useractionsetid is 0");
        }
        return userActionSetID;
    }

    /**
     * 获取AppSecretKey
     */
    public String getAppSecretKey(Context context) {
        String baidu_secretKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // get returns null for a missing key, so toString throws and the catch keeps the empty
            // default. Numeric meta-data is accepted through toString.
            baidu_secretKey = bundle.get("xp_baidu_appsecretkey").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "获取baidu_SecretKey出错 " + e.getMessage());
        }

        if (TextUtils.isEmpty(baidu_secretKey)) {
            SOLogUtil.d(TAG, "baidu_appsecretkey is null");
        }
        return baidu_secretKey;
    }

    /**
     * 获取accountId，为空时返回null
     */
    public String getAccountId(Context context) {
        String accountId = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // On any failure accountId stays null, and the next step also turns an empty value
            // into null, so callers see either a non-empty string or null.
            accountId = bundle.get("xp_baidu_accountid").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "获取baidu_Accountid出错 " + e.getMessage());
        }

        accountId = TextUtils.isEmpty(accountId) ? null : accountId;
        SOLogUtil.d(TAG, "baidu_Accountid " + accountId);
        return accountId;
    }

    /**
     * 获取百度要求的权限了,传个0
     */
    public void grantPermissions() {
        if (ParamUtil.isUseBaiDu()) {
            SOLogUtil.d(TAG, "baidu grantPermissions: ");
            // Hands request code 0, an empty permission-name array and a single GRANTED result
            // straight to the SDK's permission callback, without issuing a system permission
            // request here.
            BaiduAction.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public void init(Application application) {
        if (ParamUtil.isUseBaiDu()) {
            try {
                SOLogUtil.d(TAG, "baiduInit: ");
                // Keeps the application context rather than the passed Application in the
                // singleton's field.
                context = application.getApplicationContext();
                // The ID and key are passed as read, even if they fell back to 0 or "".
                BaiduAction.init(context, getUserActionSetID(context), getAppSecretKey(context));
                BaiduAction.setActivateInterval(context, 7);// 激活时间间隔天数
                //是否打开调试信息
                BaiduAction.setPrintLog(true);
            } catch (Exception e) {
                // Any init failure is logged and swallowed, so the caller continues without an
                // initialised SDK.
                e.printStackTrace();
                SOLogUtil.e(TAG, "baiduInitFailed: " + e.getMessage());
            }
        }
    }

    public void privacyAgree() {
        if (ParamUtil.isUseBaiDu()) {
            BaiduAction.setPrivacyStatus(1);
        }
    }

    public void baiduRegister() {
        // Both the Baidu switch and the user's is_report flag must hold. A null user model would
        // throw here, since the check dereferences it.
        if (ParamUtil.isUseBaiDu() && ParamUtil.getUserModel().is_report()) {
            SOLogUtil.d(TAG, "baiduRegister: ");
            BaiduAction.logAction("REGISTER");
        }
    }

    public void baiduLogin() {
        if (ParamUtil.isUseBaiDu() && ParamUtil.getUserModel().is_report()) {
            SOLogUtil.d(TAG, "baiduLogin: ");
            BaiduAction.logAction("LOGIN");
        }
    }


    public void baiduPurchase(PayModel payModel) {
        SOLogUtil.d(TAG, "baiduPurchase() isUseBaiDu: " + ParamUtil.isUseBaiDu());
        if (ParamUtil.isUseBaiDu()) {
            try {
                JSONObject params = new JSONObject();
                // Sent unscaled, e.g. an amount of 600 is reported as 600, whereas JRTTUtils
                // divides by 100.
                params.put("purchase_money", (payModel.getAmount()));// 需要上报的金额
                BaiduAction.logAction("PURCHASE", params);
                SOLogUtil.d(TAG, "baiduPurchase() " + payModel.getAmount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
