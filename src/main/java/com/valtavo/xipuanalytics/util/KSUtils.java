/*
 * Reads Kuaishou attribution settings (app id, app name, channel) from the app's manifest
 * meta-data and forwards app events to TurboAgent through a shared singleton. initKSConfig builds
 * the TurboAgent configuration from those three values and is the only place TurboAgent.init is
 * called. Every reporting method first passes two gates: canReport, which requires all three
 * meta-data values to be non-empty, and ParamUtil.isUseKS(). The isInit flag on the singleton
 * keeps initialisation to one successful run.
 */
package com.valtavo.xipuanalytics.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.xipuanalytics.model.PayModel;

public class KSUtils {
    private static KSUtils instance;
    private static final String TAG = KSUtils.class.getName();

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each constructing one.
     */
    public static KSUtils getInstance() {
        if (instance == null) {
            synchronized (KSUtils.class) {
                if (instance == null) {
                    instance = new KSUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up this package's ApplicationInfo with GET_META_DATA and converts the xp_ks_appid
     * entry with toString, so a numeric value such as 12345 comes back as "12345".
     */
    public String getKSAppid(Context context) {
        String appId;
        try {
            // A missing meta-data bundle or missing key throws inside this chain, lands in the
            // catch and yields an empty string rather than null.
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("xp_ks_appid").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d(TAG, "未配置 xp_ks_appid");
            appId = "";
        }
        if (TextUtils.isEmpty(appId)) {
            SOLogUtil.d(TAG, "ks id NULL");
        }
        return appId;
    }

    /**
     * Same lookup as getKSAppid for xp_ks_appname, but a failed lookup is logged at error level.
     */
    public String getKSAppName(Context context) {
        String appName;
        try {
            appName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("xp_ks_appname").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "未配置 xp_ks_appname");
            appName = "";
        }
        if (TextUtils.isEmpty(appName)) {
            SOLogUtil.d(TAG, "ks name NULL");
        }
        return appName;
    }

    /**
     * Same lookup for xp_ks_channel; an empty result here alone is enough to make canReport fail.
     */
    public String getKSChannel(Context context) {
        String channel;
        try {
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("xp_ks_channel").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "未配置 xp_ks_channel");
            channel = "";
        }
        if (TextUtils.isEmpty(channel)) {
            SOLogUtil.d(TAG, "ks channel NULL");
        }
        return channel;
    }

    /**
     * Set only after TurboAgent.init returns, so a throwing init leaves it false and the next call
     * tries again, while a successful one turns later calls into no-ops.
     */
    private boolean isInit = false;
    public void initKSConfig(Activity activity) {
        if (canReport(activity) && ParamUtil.isUseKS()) {
            try {
                if (!isInit){
                    // The three meta-data values are read again here even though canReport just
                    // read them.
                    TurboAgent.init(TurboConfig.TurboConfigBuilder
                            .create(activity)
                            .setAppId(getKSAppid(activity))
                            .setAppName(getKSAppName(activity))
                            .setAppChannel(getKSChannel(activity))
                            .setEnableDebug(true)
                            .build());
                    isInit = true;
                    SOLogUtil.d(TAG, "initKSConfig() success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "initKSConfig() Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Registration, activation, role and retention events share the same gates and only log after
     * forwarding; none of them checks isInit.
     */
    public void onRegister() {
        if (canReport(ParamUtil.getActivity()) && ParamUtil.isUseKS()) {
            TurboAgent.onRegister();
            SOLogUtil.d(TAG, "ks onRegister()");
        }
    }

    public void onAppActive() {
        if (canReport(ParamUtil.getActivity()) && ParamUtil.isUseKS()) {
            TurboAgent.onAppActive();
            SOLogUtil.d(TAG, "ks onAppActive()");
        }
    }

    /**
     * Any exception inside, including a null payModel once the gates pass, is logged rather than
     * thrown to the caller.
     */
    public void onPay(PayModel payModel) {
        try {
            SOLogUtil.d(TAG, "onPay() isUseKS: " + ParamUtil.isUseKS());
            if (canReport(ParamUtil.getActivity()) && ParamUtil.isUseKS()) {
                // The value passed is getAmount() divided by 100, and the log line repeats that
                // same quotient.
                TurboAgent.onPay(payModel.getAmount() / 100);
                SOLogUtil.d(TAG, "onPay() " + payModel.getAmount() / 100);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "onPay() Exception " + e.getMessage());
        }
    }

    public void onGameCreateRole(String roleName) {
        if (canReport(ParamUtil.getActivity()) && ParamUtil.isUseKS()) {
            // Null or empty role names are replaced with the fixed placeholder "role_name" before
            // forwarding.
            if (TextUtils.isEmpty(roleName)) {
                roleName = "role_name";
            }
            TurboAgent.onGameCreateRole(roleName);
            SOLogUtil.d(TAG, "ks onGameCreateRole() success " + roleName);
        }
    }

    public void onGameUpgradeRole(int level) {
        if (canReport(ParamUtil.getActivity()) && ParamUtil.isUseKS()) {
            TurboAgent.onGameUpgradeRole(level);
            SOLogUtil.d(TAG, "ks onGameUpgradeRole() success " + level);
        }
    }

    public void onNextDayStay() {
        if (canReport(ParamUtil.getActivity()) && ParamUtil.isUseKS()) {
            TurboAgent.onNextDayStay();
            SOLogUtil.d(TAG, "ks onNextDayStay() success");
        }
    }

    /**
     * Returns true only when app id, app name and channel are all non-empty, reading them through
     * ParamUtil.getActivity(); each call repeats all three package manager lookups.
     */
    private boolean canReport(Activity activity) {
        if (TextUtils.isEmpty(getKSAppid(ParamUtil.getActivity()))
                || TextUtils.isEmpty(getKSAppName(ParamUtil.getActivity()))
                || TextUtils.isEmpty(getKSChannel(ParamUtil.getActivity()))) {
            SOLogUtil.d(TAG, "canReport() KS参数有空，无法正常上报");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Page resume and pause are forwarded with the activity itself, under the same two gates.
     */
    public void onResume(Activity activity) {
        if (canReport(activity) && ParamUtil.isUseKS()) {
            TurboAgent.onPageResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (canReport(activity) && ParamUtil.isUseKS()) {
            TurboAgent.onPagePause(activity);
        }
    }

}
