/*
 * Forwards lifecycle, role, registration and payment events to the Gism SDK, each report only when
 * ParamUtil says UC reporting is on. The singleton holds no state of its own; configuration, the
 * user model and the OAID are read from or stored in ParamUtil. init has to configure the SDK
 * before the report methods are used. Role and register events also require the user model's
 * is_report flag, while payment skips that flag and is additionally sent to the server through
 * NetworkUtil.
 */
package com.valtavo.xipuanalytics.util;

import android.app.Activity;
import android.app.Application;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.gism.sdk.event.RoleGismEvent;
import com.gism.sdk.event.UpgradeGismEvent;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.xipuanalytics.model.PayModel;
import com.valtavo.xipuanalytics.model.RequestModel;

import java.util.HashMap;

public class UCUtils {
    private static final String TAG = UCUtils.class.getName();
    private static UCUtils instance;

    /**
     * The inner null check makes threads that passed the first check together reuse the one
     * instance created inside the lock.
     */
    public static UCUtils getInstance() {
        if (instance == null) {
            synchronized (UCUtils.class) {
                if (instance == null) {
                    instance = new UCUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化UC
     */
    public void init(final Application application) {
        // Skips SDK setup when UC is off; the report methods below check the same flag before
        // calling the SDK.
        if (ParamUtil.isUseUC()) {
            GismConfig config = GismConfig
                    .newBuilder(application)
                    .appID(ParamUtil.getUCAppId() + "")
                    .appName(ParamUtil.getUCAppName())
                    .appChannel(ParamUtil.getUCAppChannel())
                    .build();
            GismSDK.init(config);
            GismSDK.debug();
        }
    }

    /**
     * 获取UC的OAID
     */
    public void getOAID() {
        // The OAID is delivered to the callback instead of being returned; the callback logs it
        // and stores it through ParamUtil.setOaid.
        GismSDK.getOaid(new onOaidGetCallback() {
            @Override
            public void onOaidGet(String oaidNum) {
                //获取oaid的回调
                SOLogUtil.d(TAG, "UC回调oaid:" + oaidNum);
                ParamUtil.setOaid(oaidNum);
            }
        });
    }

    /**
     * 激活上报
     */
    public void ucActivate() {
        if (ParamUtil.isUseUC()) {
            GismSDK.onLaunchApp();
        }
    }

    /**
     * 退出上报
     */
    public void ucExitApp() {
        if (ParamUtil.isUseUC()) {
            GismSDK.onExitApp();
        }
    }

    /**
     * 创建角色上报
     */
    public void ucCreateRole(RequestModel requestModel) {
        // Both UC reporting and the user's is_report flag must hold; role_id and role_name come
        // from the request params cast to String.
        if (ParamUtil.isUseUC() && ParamUtil.getUserModel().is_report()) {
            // The casts restore the role builder type after each putKeyValue call so the chain
            // ends in the role event's build.
            GismSDK.onEvent(((RoleGismEvent.Builder) ((RoleGismEvent.Builder) GismEventBuilder.onRoleEVent()
                    .putKeyValue("role_id", (String) requestModel.getParams().get("role_id")))
                    .putKeyValue("role_name", (String) requestModel.getParams().get("role_name")))
                    .build());
            SOLogUtil.d(TAG, "ucCreateRole() success");
        }
    }

    /**
     * 升级角色上报
     */
    public void ucUpgradeRole(RequestModel requestModel) {
        if (ParamUtil.isUseUC() && ParamUtil.getUserModel().is_report()) {
            // A role_level that is no decimal integer is not reported to the media.
            try {
                // For example a role_level of "12" reports level 12, while "12.5", "" or a missing
                // value throws NumberFormatException before onEvent runs.
                GismSDK.onEvent(((UpgradeGismEvent.Builder) ((UpgradeGismEvent.Builder) GismEventBuilder.onUpgradeEvent()
                        .putKeyValue("role_id", (String) requestModel.getParams().get("role_id")))
                        .putKeyValue("role_name", (String) requestModel.getParams().get("role_name")))
                        .level(Integer.parseInt(requestModel.getParams().get("role_level")))
                        .build());
            } catch (NumberFormatException e) {
                SOLogUtil.e(TAG, "ucUpgradeRole() role_level: " + e.getMessage());
                // Returning here skips the success log, so only upgrades that were sent log
                // success.
                return;
            }
            SOLogUtil.d(TAG, "ucUpgradeRole() success");
        }
    }

    /**
     * 登录角色上报
     */
    public void ucLoginRole(RequestModel requestModel) {
        if (ParamUtil.isUseUC() && ParamUtil.getUserModel().is_report()) {
            // Sent as a custom event with action loginRole, carrying the same role_id and
            // role_name pair as the create and upgrade events.
            GismSDK.onEvent(((CustomGismEvent.Builder) ((CustomGismEvent.Builder) GismEventBuilder.onCustomEvent()
                    .action("loginRole")
                    .putKeyValue("role_id", (String) requestModel.getParams().get("role_id")))
                    .putKeyValue("role_name", (String) requestModel.getParams().get("role_name")))
                    .build());
            SOLogUtil.d(TAG, "ucLoginRole() success");
        }
    }

    /**
     * 注册上报
     */
    public void ucRegister() {
        if (ParamUtil.isUseUC() && ParamUtil.getUserModel().is_report()) {
            // Each call reports a successful registration of type xipu with the current user's
            // open_id.
            GismSDK.onEvent(((RegisterGismEvent.Builder) GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType("xipu")
                    .putKeyValue("open_id", ParamUtil.getUserModel().getOpenid()))
                    .build());
            SOLogUtil.d(TAG, "ucRegister() success");
        }
    }

    /**
     * 付费上报
     */
    public void ucPayInfo(Activity activity, PayModel payModel) {
        // Any exception while building or sending either report is only logged and never reaches
        // the caller.
        try {
            SOLogUtil.d(TAG, "ucPayInfo() isUseUC: " + ParamUtil.isUseUC());
            if (ParamUtil.isUseUC()) {
                // Unlike the role and register events, no is_report check applies here. The SDK
                // receives the amount divided by 100 while the server map below carries it
                // undivided, for example 6 and 600.
                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .isPaySuccess(true)
                        .payAmount(payModel.getAmount() / 100)
                        .contentType("type")
                        .contentName(payModel.getTrade_no())
                        .contentNum(1)
                        .payChannelName("xipu")
                        .moneyType("人民币")
                        .build());

                // Parameters for the server-side UC pay report; getCommonParams is queried once
                // for each of imei, oaid and ip.
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("app_id", ParamUtil.getAppID());
                paramsMap.put("channel", ParamUtil.getChannel());
                paramsMap.put("open_id", ParamUtil.getUserModel().getOpenid());
                paramsMap.put("imei", ParamUtil.getCommonParams(activity).get("imei"));
                paramsMap.put("oaid", ParamUtil.getCommonParams(activity).get("oaid"));
                paramsMap.put("ip", ParamUtil.getCommonParams(activity).get("ip"));
                paramsMap.put("amount", "" + payModel.getAmount());
                paramsMap.put("uc_appid", ParamUtil.getUCAppId() + "");
                paramsMap.put("uc_appname", ParamUtil.getUCAppName());
                paramsMap.put("uc_appchannel", ParamUtil.getUCAppChannel());
                paramsMap.put("out_trade_no", payModel.getTrade_no());


                // Runs after the SDK event, so an exception from onEvent also skips this server
                // report.
                NetworkUtil.getInstance().reportUC(activity, paramsMap);
                SOLogUtil.d(TAG, "ucPayInfo() " + payModel.getAmount() / 100);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "ucPayInfo() Exception: " + e.getMessage());
        }
    }
}
