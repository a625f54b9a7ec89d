/*
 * Wraps the bytedance AppLog SDK and its GameReportHelper in one lazily created shared instance.
 * initRangersAppLog configures AppLog from ParamUtil's aid and channel, and the other methods
 * report through it. Every method checks ParamUtil.isUseJrtt. Role events and registration also
 * require the user's is_report flag. Role events read role_name or role_level from a
 * RequestModel's params map. Register and purchase also post account, device and media fields to
 * fixed report endpoints through NetworkUtil.reportJrtt.
 */
package com.valtavo.xipuanalytics.util;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.xipuanalytics.model.PayModel;
import com.valtavo.xipuanalytics.model.RequestModel;

import java.util.HashMap;

public class JRTTUtils {
    private static final String TAG = JRTTUtils.class.getName();


    private static JRTTUtils instance;

    public static JRTTUtils getInstance() {
        if (instance == null) {
            synchronized (JRTTUtils.class) {
                if (instance == null) {
                    instance = new JRTTUtils();
                }
            }
        }
        return instance;
    }

    public void initRangersAppLog(Activity activity) {
        if (ParamUtil.isUseJrtt()) {
            SOLogUtil.d(TAG, "initRangersAppLog()");
            try {
                // Concatenating with "" turns whatever getJrttAid returns into the string the
                // constructor takes.
                final InitConfig config = new InitConfig("" + ParamUtil.getJrttAid(), ParamUtil.getJrttChannel());
                //设置上报数据类型
                config.setUriConfig(0);
                //在控制台输出日志
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String msg, Throwable t) {
                        // SDK messages go to Logcat under the tag JJTT, and the Throwable is
                        // ignored.
                        Log.d("JJTT", msg);
                    }
                });
                //开启H5功能
                config.setEnablePlay(true);
                // Initialised with the given activity. An exception here is logged and not
                // rethrown.
                AppLog.init(activity, config);
                SOLogUtil.d(TAG, "initRangersAppLog() success");
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "initRangersAppLog() Exception: " + e.getMessage());
            }
        }
    }

    /**
     * 头条创建角色上报
     */
    public void jrttCreateRole(RequestModel model) {
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            // The params map must be non-null. A missing role_name key passes null to the SDK.
            GameReportHelper.onEventCreateGameRole(model.getParams().get("role_name"));
            SOLogUtil.d(TAG, "jrttCreateRole() success");
        }
    }

    /**
     * 头条登录角色上报
     */
    public void jrttLoginRole(RequestModel model) {
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            GameReportHelper.onEventLogin(model.getParams().get("role_name"), true);
            SOLogUtil.d(TAG, "jrttLoginRole() success");
        }
    }

    /**
     * 头条升级角色上报
     */
    public void jrttUpgradeRole(RequestModel model) {
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            // A role_level that is no decimal integer is not reported to the media.
            try {
                // Integer.parseInt throws NumberFormatException for null too, so a missing
                // role_level takes the same early return. For example, "12" reports level 12.
                GameReportHelper.onEventUpdateLevel(Integer.parseInt(model.getParams().get("role_level")));
            } catch (NumberFormatException e) {
                SOLogUtil.e(TAG, "jrttUpgradeRole() role_level: " + e.getMessage());
                // Returning here skips the success log below.
                return;
            }
            SOLogUtil.d(TAG, "jrttUpgradeRole() success");
        }
    }

    public void jrttRegister(Activity activity) {
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            SOLogUtil.d(TAG, "jrttRegister()");
            // The SDK event uses a fixed literal and true, and no user data.
            GameReportHelper.onEventRegister("examplesdk", true);

            // Carries the same account and imei fields as GDTUtils.gdtRegister plus the three
            // media settings, but no android id or oaid.
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", ParamUtil.getAppID());
            params.put("channel", ParamUtil.getChannel());
            params.put("open_id", ParamUtil.getUserModel().getOpenid());
            params.put("imei", ParamUtil.getCommonParams(activity).get("imei"));
            params.put("jrtt_appname", ParamUtil.getJrttAppName());
            params.put("jrtt_channel", ParamUtil.getJrttChannel());
            params.put("jrtt_aid", ParamUtil.getJrttAid() + "");
            // Posted to the register endpoint. The purchase path below posts to a separate trade
            // endpoint.
            NetworkUtil.getInstance().reportJrtt(activity, params, "https://rd.analytics.example/jrtt/jrtt_register_log.php");
        }
    }

    /**
     * 头条支付上报
     */
    public void jrttPayInfo(Activity activity, PayModel payModel) {
        try {
            SOLogUtil.d(TAG, "jrttPayInfo() isUseJrtt: " + ParamUtil.isUseJrtt());
            if (ParamUtil.isUseJrtt()) {

                // Only the amount varies, and integer division truncates it. For example, 1999 is
                // reported as 19, and any amount under 100 is reported as 0. The other arguments
                // are fixed literals.
                GameReportHelper.onEventPurchase("type", "钻石", "1", 1, "examplesdk", "人民币", true, payModel.getAmount() / 100);

                HashMap<String, String> params = new HashMap<>();
                params.put("app_id", ParamUtil.getAppID());
                params.put("channel", ParamUtil.getChannel());
                params.put("open_id", ParamUtil.getUserModel().getOpenid());
                params.put("imei", ParamUtil.getCommonParams(activity).get("imei"));
                params.put("jrtt_appname", ParamUtil.getJrttAppName());
                params.put("jrtt_channel", ParamUtil.getJrttChannel());
                params.put("jrtt_aid", ParamUtil.getJrttAid() + "");
                // The only field not in the register payload. It is null if the builder never set
                // a trade number.
                params.put("out_trade_no", payModel.getTrade_no());
                NetworkUtil.getInstance().reportJrtt(activity, params, "https://rd.analytics.example/jrtt/jrtt_trade_log.php");
                SOLogUtil.d(TAG, "jrttPayInfo() " + payModel.getAmount() / 100);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "jrttPayInfo() Exception: " + e.getMessage());
        }
    }
}
