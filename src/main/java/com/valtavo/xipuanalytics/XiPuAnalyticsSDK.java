/*
 * Turns game lifecycle events (device activation, third-party login, role creation, role login,
 * role upgrade, payment) into GET requests that join the shared SDK request queue owned by
 * XiPuThreadManager. init must run first: it stores the activity, sets up third-party SDKs, starts
 * the request thread with a XiPuSDKP callback that forwards login success and role reports to the
 * media helper singletons, and schedules activation three seconds later. Static fields for the
 * activity, the kid callback and the OAID flag are shared by the instance methods, the timer
 * thread and the polling handler. Activity lifecycle calls are passed on to AppLog and KSUtils
 * when those media are enabled.
 */
package com.valtavo.xipuanalytics;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.valtavo.handler.AnalyticsHandler;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.string.SOStringUtil;
import com.valtavo.xipuanalytics.callback.AnalyticsHandlerCallback;
import com.valtavo.xipuanalytics.callback.XiPuAnalyticsKidCallback;
import com.valtavo.xipuanalytics.config.ConfigInfo;
import com.valtavo.xipuanalytics.manager.XiPuThreadManager;
import com.valtavo.xipuanalytics.manager.queue.callback.XiPuSDKP;
import com.valtavo.xipuanalytics.model.PayModel;
import com.valtavo.xipuanalytics.model.RequestModel;
import com.valtavo.xipuanalytics.model.RoleModel;
import com.valtavo.xipuanalytics.model.UserModel;
import com.valtavo.xipuanalytics.util.BaiDuUtils;
import com.valtavo.xipuanalytics.util.GDTUtils;
import com.valtavo.xipuanalytics.util.JRTTUtils;
import com.valtavo.xipuanalytics.util.KSUtils;
import com.valtavo.xipuanalytics.util.ParamUtil;
import com.valtavo.xipuanalytics.util.RoleAuthUtils;
import com.valtavo.xipuanalytics.util.SPUtil;
import com.valtavo.xipuanalytics.util.UCUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：XiPuAnalytics SDK
 */
public class XiPuAnalyticsSDK {
    private static final String TAG = XiPuAnalyticsSDK.class.getName();

    /**
     * Set by init and read later from the timer thread, the request callback and the kid handler,
     * so all of them depend on init having run with a non-null activity.
     */
    private static Activity mActivity;

    private static XiPuAnalyticsSDK mInstance;

    /**
     * Only one callback is held; a later addKidCallBack replaces the earlier one.
     */
    private static XiPuAnalyticsKidCallback mXiPuAnalyticsKidCallback;

    /**
     * Set to true by the timer task three seconds after init and never reset; the kid handler
     * polls it before reporting.
     */
    private static boolean mIsGetOAID;

    /**
     * Lazily creates the single instance with double-checked locking, taking the class lock only
     * while mInstance is still null.
     */
    public static XiPuAnalyticsSDK getInstance() {
        if (mInstance == null) {
            synchronized (XiPuAnalyticsSDK.class) {
                if (mInstance == null) {
                    mInstance = new XiPuAnalyticsSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public synchronized void init(Activity activity) {
        // A null activity aborts before any state changes, so no request thread, media activation
        // or activation timer is started.
        if (activity == null) {
            SOLogUtil.e(TAG, "init() activity null");
            return;
        }
        mActivity = activity;
        ParamUtil.setActivity(activity);
        // Third-party setup and the privacy agreement run before the request thread starts, and
        // that thread's callbacks are what call the media helpers.
        ParamUtil.initThirdSDK(activity);
        ParamUtil.agreeMediaPrivacy();
        // 请求线程
        SOLogUtil.d(TAG, "runRequestThread()");

        // This class only supplies the callbacks; which thread invokes them is decided by
        // XiPuThreadManager.
        XiPuThreadManager.getInstance().runSDKRequestThread(new XiPuSDKP() {
            @Override
            public void onLoginSuccess() {
                // Reads the user model held by ParamUtil and reports to each enabled medium;
                // registration events go out only when is_report is set.
                UserModel userModel = ParamUtil.getUserModel();

                // The AppLog unique ID is set only for a non-empty openid, and an exception there
                // is logged without stopping the reports to the other media.
                if (ParamUtil.isUseJrtt() && userModel.is_report()) {
                    JRTTUtils.getInstance().jrttRegister(mActivity);
                    if (!TextUtils.isEmpty(userModel.getOpenid())) {
                        try {
                            AppLog.setUserUniqueID(userModel.getOpenid());
                        } catch (Exception e) {
                            SOLogUtil.e(TAG, "AppLog setUserUniqueID Exception: " + e.getMessage());
                        }
                    }
                }

                if (ParamUtil.isUseGDT() && userModel.is_report()) {
                    GDTUtils.getInstance().gdtRegister(mActivity);
                }

                if (ParamUtil.isUseUC() && userModel.is_report()) {
                    UCUtils.getInstance().ucRegister();
                }

                // KSUtils is the only helper sent an activation event on every login success;
                // registration and next-day retention are each gated by their own flag.
                if (ParamUtil.isUseKS()) {
                    KSUtils.getInstance().onAppActive();
                    if (userModel.is_report()) {
                        KSUtils.getInstance().onRegister();
                    }
                    if (userModel.isIs_next_retain()) {
                        KSUtils.getInstance().onNextDayStay();
                    }
                }

                // The login report is independent of registration, so one user can trigger one,
                // both or neither.
                if (ParamUtil.isUseBaiDu()) {
                    if (userModel.is_report()) {
                        BaiDuUtils.getInstance().baiduRegister();
                    }
                    if (userModel.isIs_login_report()) {
                        BaiDuUtils.getInstance().baiduLogin();
                    }
                }

            }

            // Payment reports to the media are made directly in pay(), so this callback does
            // nothing.
            @Override
            public void onPaySuccess() {

            }

            // Routes a forwarded request first by medium tag, then by the RequestModel tag set
            // when the request was built; unknown combinations are ignored, and a null tag throws
            // NullPointerException from the string switch.
            @Override
            public void onSDKReportThird(String tag, RequestModel model) {
                switch (tag) {
                    case "report_uc":
                        switch (model.getTag()) {
                            case "upgradeRole":
                                UCUtils.getInstance().ucUpgradeRole(model);
                                break;
                            case "loginRole":
                                UCUtils.getInstance().ucLoginRole(model);
                                break;
                            case "createRole":
                                UCUtils.getInstance().ucCreateRole(model);
                                break;
                        }
                        break;

                    case "report_jrtt":
                        switch (model.getTag()) {
                            case "upgradeRole":
                                JRTTUtils.getInstance().jrttUpgradeRole(model);
                                break;
                            case "loginRole":
                                JRTTUtils.getInstance().jrttLoginRole(model);
                                break;
                            case "createRole":
                                JRTTUtils.getInstance().jrttCreateRole(model);
                                break;
                        }
                        break;

                    // KSUtils gets no loginRole report; createRole passes only role_name, and
                    // upgradeRole passes the level taken from the string params.
                    case "report_ks":
                        switch (model.getTag()) {
                            case "createRole":
                                String roleName = model.getParams().get("role_name");
                                KSUtils.getInstance().onGameCreateRole(roleName);
                                break;
                            case "upgradeRole":
                                // For example, "12" is passed on as 12, while "12.0", "" or a
                                // missing key (null) end in the catch below.
                                String roleLevel = model.getParams().get("role_level");
                                // A level that is no decimal integer is not reported to the media.
                                try {
                                    KSUtils.getInstance().onGameUpgradeRole(Integer.parseInt(roleLevel));
                                } catch (NumberFormatException e) {
                                    SOLogUtil.e(TAG, "ks upgradeRole role_level: " + e.getMessage());
                                }
                                break;
                        }
                        break;

                }
            }
        });

        // Media activation runs straight after the request thread starts and does not wait for the
        // server activation below.
        ParamUtil.activateMediaSDK(activity);

        // 延迟激活，等待获取OAID
        Timer oaIdTimer = new Timer();
        // Three seconds after init the timer thread marks the OAID as fetched and calls activate,
        // whether or not an OAID arrived; the delay is the only wait, and each init call schedules
        // its own timer.
        oaIdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Set before activate, so the kid handler's next poll already reports the kid.
                mIsGetOAID = true;
                activate(mActivity);
                // One run only: its thread ends with the timer.
                oaIdTimer.cancel();
            }
        }, 3 * 1000);
    }

    /**
     * 激活
     */
    private synchronized void activate(Activity activity) {
        SOLogUtil.d(TAG, "activate()");
        // Nothing in this method marks the device as activated, so every call queues another
        // request until SPUtil.isActivate returns true.
        if (!SPUtil.isActivate()) {
            HashMap<String, String> params = new HashMap<>();
            // Common params go in first, so the explicit app_id put next overrides any app_id they
            // contain; the other methods rely on the same order.
            params.putAll(ParamUtil.getCommonParams(activity));
            params.put("app_id", ParamUtil.getAppID());

            // Every request built here is a GET with count 0 and times set to the build moment in
            // milliseconds; only the URL, the params and the tag differ between methods.
            RequestModel model = new RequestModel.Builder()
                    .setMethod("GET")
                    .setUrl(ConfigInfo.ACTIVATE_URL)
                    .setParams(params)
                    .setTag("activate")
                    .setTimes(System.currentTimeMillis())
                    .setCount(0)
                    .build();
            XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(model);
        }
    }

    /**
     * 登录
     */
    public void login(Activity activity, String third_openid, String third_ext) {
        // Unlike the role and pay methods, login is not synchronized and sends no accesstoken.
        SOLogUtil.d(TAG, "login()");
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("third_openid", third_openid);
        params.put("third_type", ParamUtil.getThirdType());
        // With an empty or null third_ext and openid "abc", third_ext becomes
        // {"third_open_id":"abc"}; a null openid gives {"third_open_id":"null"} through string
        // concatenation.
        params.put("third_ext", TextUtils.isEmpty(third_ext) ? "{\"third_open_id\":\"" + third_openid + "\"}" : third_ext);
        params.put("app_id", ParamUtil.getAppID());

        RequestModel model = new RequestModel.Builder()
                .setMethod("GET")
                .setUrl(ConfigInfo.THIRD_LOGIN_URL)
                .setParams(params)
                .setTag("thirdLogin")
                .setTimes(System.currentTimeMillis())
                .setCount(0)
                .build();
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(model);
    }

    /**
     * 创建角色
     */
    public synchronized void createRole(Activity activity, RoleModel model) {
        SOLogUtil.d(TAG, "createRole()");

        // A true result from verifyRole ends the call after logging the model, so no request is
        // queued.
        if (RoleAuthUtils.getInstance().verifyRole(model)) {
            SOLogUtil.d(TAG, "role data:" + model.toString());
            return;
        }

        // A true result skips the report; upgradeRole logs the same case as a duplicate, while
        // loginRole has no such check and queues every call.
        if (RoleAuthUtils.getInstance().verificationOrSet("createRole", model))
            return;

        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("app_id", ParamUtil.getAppID());
        // The token is read from ParamUtil at call time, so a report carries whatever token
        // ParamUtil holds at that moment.
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("server_id", model.getServerid());
        params.put("server_name", model.getServername());
        params.put("role_id", model.getRoleid());
        params.put("role_name", model.getRolename());
        params.put("role_level", model.getRolelevel());
        params.put("vip_level", model.getViplevel());
        params.put("remainder", model.getRemainder());

        RequestModel requestModel = new RequestModel.Builder()
                .setMethod("GET")
                .setUrl(ConfigInfo.CREATE_ROLE_URL)
                .setParams(params)
                .setTag("createRole")
                .setTimes(System.currentTimeMillis())
                .setCount(0)
                .build();
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(requestModel);
    }

    /**
     * 登录角色
     */
    public synchronized void loginRole(Activity activity, RoleModel model) {
        SOLogUtil.d(TAG, "loginRole()");

        if (RoleAuthUtils.getInstance().verifyRole(model)) {
            SOLogUtil.d(TAG, "role data:" + model.toString());
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("server_id", model.getServerid());
        params.put("server_name", model.getServername());
        params.put("role_id", model.getRoleid());
        params.put("role_name", model.getRolename());
        params.put("role_level", model.getRolelevel());
        params.put("vip_level", model.getViplevel());
        params.put("remainder", model.getRemainder());

        RequestModel requestModel = new RequestModel.Builder()
                .setMethod("GET")
                .setUrl(ConfigInfo.LOGIN_ROLE_URL)
                .setParams(params)
                .setTag("loginRole")
                .setTimes(System.currentTimeMillis())
                .setCount(0)
                .build();
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(requestModel);

        // Only loginRole stores the role in ParamUtil, and only after its request has been queued;
        // createRole and upgradeRole leave it unchanged.
        ParamUtil.setLoginRoleEntity(model);
    }

    /**
     * 提升角色等级
     */
    public synchronized void upgradeRole(Activity activity, RoleModel model) {
        SOLogUtil.d(TAG, "upgradeRole()");
        if (RoleAuthUtils.getInstance().verifyRole(model)) {
            SOLogUtil.e(TAG, "role data:" + model.toString());
            return;
        }

        if (RoleAuthUtils.getInstance().verificationOrSet("upgradeRole", model)) {
            SOLogUtil.d(TAG, "role data duplicate:" + model.toString());
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("server_id", model.getServerid());
        params.put("server_name", model.getServername());
        params.put("role_id", model.getRoleid());
        params.put("role_name", model.getRolename());
        params.put("role_level", model.getRolelevel());
        params.put("vip_level", model.getViplevel());
        params.put("remainder", model.getRemainder());

        RequestModel requestModel = new RequestModel.Builder()
                .setMethod("GET")
                .setUrl(ConfigInfo.ROLE_UPGRADE_URL)
                .setParams(params)
                .setTag("upgradeRole")
                .setTimes(System.currentTimeMillis())
                .setCount(0)
                .build();
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(requestModel);
    }

    /**
     * 支付
     */
    public synchronized void pay(Activity activity, PayModel payModel) {
        SOLogUtil.d(TAG, "pay()");
        // Only a null PayModel is rejected; there is no duplicate check, so each call queues a
        // report and notifies every media helper.
        if (payModel == null) {
            SOLogUtil.d(TAG, "payModel is null");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("product_id", payModel.getProduct_id());
        // The amount is sent as its string form, and the same concatenation goes into the signed
        // string below.
        params.put("amount", payModel.getAmount() + "");
        params.put("trade_no", payModel.getTrade_no());
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        // Seconds since the epoch, cast to int; this one value feeds both the timestamp param and
        // the signed string, so they always agree.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        params.put("timestamp", timestamp + "");
        // Role fields are optional: without a RoleModel the request carries only the payment and
        // common params.
        if (payModel.getRoleModel() != null) {
            params.put("server_id", payModel.getRoleModel().getServerid());
            params.put("server_name", payModel.getRoleModel().getServername());
            params.put("role_id", payModel.getRoleModel().getRoleid());
            params.put("role_name", payModel.getRoleModel().getRolename());
            params.put("role_level", payModel.getRoleModel().getRolelevel());
            params.put("vip_level", payModel.getRoleModel().getViplevel());
            params.put("remainder", payModel.getRoleModel().getRemainder());
        }
        // sign is the SOStringUtil.Md5 of four fields in fixed order, e.g.
        // accesstoken=t&amount=6&app_id=a&timestamp=100; product_id, trade_no and the role fields
        // are not part of it.
        params.put("sign", SOStringUtil.Md5(
                "accesstoken=" + ParamUtil.getAccessToken() +
                        "&amount=" + payModel.getAmount() +
                        "&app_id=" + ParamUtil.getAppID() +
                        "&timestamp=" + timestamp));

        RequestModel model = new RequestModel.Builder()
                .setMethod("GET")
                .setUrl(ConfigInfo.PAY_SUCCESS_URL)
                .setParams(params)
                .setTag("paySuccess")
                .setTimes(System.currentTimeMillis())
                .setCount(0)
                .build();
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(model);

        // No isUse check is made here, unlike in onResume and onPause, so every helper is called
        // for every payment.
        GDTUtils.getInstance().gdtPayInfo(payModel);
        JRTTUtils.getInstance().jrttPayInfo(activity, payModel);
        UCUtils.getInstance().ucPayInfo(activity, payModel);
        KSUtils.getInstance().onPay(payModel);
        BaiDuUtils.getInstance().baiduPurchase(payModel);
    }

    /**
     * 添加Kid回调
     */
    public void addKidCallBack(XiPuAnalyticsKidCallback callback) {
        SOLogUtil.d(TAG, "addKidCallBack()");
        mXiPuAnalyticsKidCallback = callback;
        // Starts the poll 100 ms later; the handler re-posts itself every 100 ms until the OAID
        // flag is set, then reports the kid once.
        mAnalyticsHandler.sendEmptyMessageDelayed(0, 100);
    }

    // 轮询直到OAID获取完成后回调kid
    private static AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler(new AnalyticsHandlerCallback() {
        @Override
        public void handleMessage(Message msg) {
            // Once the flag is set the kid is reported and no further message is posted; with no
            // callback set, polling also stops until a later addKidCallBack restarts it.
            if (mIsGetOAID) {
                if (mXiPuAnalyticsKidCallback != null) {
                    // The kid comes from the common params of the activity stored by init; without
                    // a "kid" entry the callback receives null.
                    String kidStr = ParamUtil.getCommonParams(mActivity).get("kid");
                    SOLogUtil.e(TAG, "onKid:" + kidStr);
                    mXiPuAnalyticsKidCallback.onKid(kidStr);
                }
            } else {
                if (mXiPuAnalyticsKidCallback != null) {
                    mAnalyticsHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    });

    /**
     * Resume is passed on only to AppLog and KSUtils, and only when ParamUtil has that medium
     * enabled.
     */
    public void onResume(Activity activity) {
        SOLogUtil.d(TAG, "onResume()");
        if (ParamUtil.isUseJrtt()) {
            AppLog.onResume(activity);
        }

        if (ParamUtil.isUseKS()) {
            KSUtils.getInstance().onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        SOLogUtil.d(TAG, "onPause()");
        if (ParamUtil.isUseJrtt()) {
            AppLog.onPause(activity);
        }

        if (ParamUtil.isUseKS()) {
            KSUtils.getInstance().onPause(activity);
        }
    }

    /**
     * Only the request thread manager is shut down; a pending activation timer, the polling
     * handler and the static fields are left as they are.
     */
    public void onDestroy(Activity activity) {
        SOLogUtil.d(TAG, "onDestroy()");
        XiPuThreadManager.getInstance().onDestroy();
    }
}
