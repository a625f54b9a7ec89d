/*
 * Drives phone-number one-tap login through the QuickLogin library. initQuickLogin sets the
 * library up with the business id from the app config. QuickPrefetchMobileNumber then fetches the
 * number, and on success calls QuickLoginOnePass, which obtains a carrier token and posts it to
 * the one-click login URL. The server reply is handled by an observer registered on the request's
 * receive channel. That observer either falls back to the phone login view, reports a logged-in
 * user, or opens the account-closing dialog. isQuickLogin starts at -1, becomes 1 after a token
 * arrives, and becomes 0 when the number or token cannot be fetched. getDialogUiConfig builds the
 * dialog-style authorization page together with its custom views.
 */
package com.sysaro.msdk.thirdSdk.yidun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.thirdSdk.xipu.XiPuSDK;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.PostData;
import com.startobj.util.observer.Observer;
import com.startobj.util.observer.ObserverManager;
import com.startobj.util.observer.Singal;
import com.startobj.util.toast.SOToastUtil;

import org.json.JSONObject;

/**
 * 一键登录模块
 **/
public class OneKeyLogin {
    private static final String TAG = "OneKeyLogin";
    /**
     * Activity passed in at construction. It supplies the application context for init, the common
     * request params and the dialog config.
     */
    private Activity mActivity;
    private ObserverManager mObserverMgr;
    private QuickLogin mQuickLogin;

    // 初始化获取号码的返回状态
    private boolean isQuickLoginSuccess;
    /**
     * Starts at -1. The server can set it through setQuickLogin; it becomes 1 after a carrier
     * token arrives and 0 after any failure to get the number or token. Once it is 0,
     * QuickPrefetchMobileNumber goes straight to phone login.
     */
    private int isQuickLogin = -1;
    /**
     * Blocks a second prefetch while one is in flight; each prefetch callback clears it again.
     */
    private boolean isAnimate = false;
    /**
     * Suppresses repeated handling of a token success for 1500 ms.
     */
    private boolean isOneKeyAnimate = false;

    /**
     * Only stores the activity and the observer manager; the QuickLogin library is not touched
     * until initQuickLogin runs.
     */
    OneKeyLogin(Activity activity) {
        this.mActivity = activity;
        mObserverMgr = ObserverManager.getInstance();
    }

    /**
     * 初始化获取号码
     */
    @SuppressLint("LongLogTag")
    public void initQuickLogin() {
        // 如果没有拿到 businessId就不尝试去初始化
        String businessId = FTUtil.getAppConfigEntity().getYd().getPhoneVerificationBusinessId();
        // A missing or empty business id leaves mQuickLogin null and isQuickLoginSuccess false, so
        // a later prefetch routes to the phone login view.
        if (businessId == null || businessId.isEmpty()) {
            Log.d("initQuickLogin", "易盾快捷登陆没有配置");
            return;
        }
        // 需要判断 quickLogin是否初始化了
        if (mQuickLogin != null) {
            // Initialization runs at most once per object; later calls return without resetting
            // the timeouts or the success flag.
            return;
        }
        try {
            mQuickLogin = QuickLogin.getInstance();
            mQuickLogin.init(mActivity.getApplicationContext(), businessId);
            mQuickLogin.setPrefetchNumberTimeout(3); // 预取号超时时间
            mQuickLogin.setFetchNumberTimeout(3); // 取号超时时间
            isQuickLoginSuccess = true;
        } catch (Exception e) {
            // mQuickLogin may already be assigned when init throws. The success flag is still
            // false, and the prefetch check treats that as not ready.
            isQuickLoginSuccess = false;
        }
    }


    /**
     * 配置服务端返回的配置信息 （是否允许取号 和取号的结果）
     */
    public void setQuickLogin(int isQuickLogin) {
        // In this class only the value 0 is tested: it makes every later prefetch fall back to the
        // phone login view.
        this.isQuickLogin = isQuickLogin;
    }


    public int getIsQuickLogin() {
        return isQuickLogin;
    }


    /**
     * 关闭一键登录Activity
     */
    public void closeOneKeyLogin() {
        // Closes the authorization page. initQuickLogin must have created mQuickLogin before this
        // is called.
        mQuickLogin.quitActivity();
    }


    /**
     * 预取号
     */
    public void QuickPrefetchMobileNumber() {
        // 还没有初始化 就去初始化
        YiDunSDK.getInstance().initQuickLogin();
        // Falls back when init failed or was skipped, or when one-tap is already marked
        // unavailable. Setting isQuickLogin to 0 makes this fallback stick for later calls.
        if (!isQuickLoginSuccess || mQuickLogin == null || this.isQuickLogin == 0) {
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "PHONE_LOGIN_VIEW");
            this.isQuickLogin = 0;
            return;
        }

        // While a prefetch is already running, this call does nothing.
        if (isAnimate) {
            return;
        }
        isAnimate = true;

        mQuickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {

            @Override
            public void onGetMobileNumberSuccess(String YDToken, String accessCode) {
                Log.i("OneKeyLogin", "onGetMobileNumberSuccess: 发送一键登录取号成功事件");
                DotEventSend.customEvent(DotEvent.GET_PHONE_NUMBER_SUCCESS);
                // Any open LoginActivity is removed before the one-tap page is opened, so the two
                // screens are not stacked.
                if (ActivityCollector.isActivityExist(LoginActivity.class)) {
                    ActivityCollector.getActivity(LoginActivity.class).removeActivity();
                }
                QuickLoginOnePass();
                isAnimate = false;
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                Log.i("OneKeyLogin", "onGetMobileNumberError: 发送一键登录取号失败事件");
                DotEventSend.customEvent(DotEvent.GET_PHONE_NUMBER_FAILURE);
                // Unlike the plain fallback above, this route sends a JSON bundle that also
                // carries isGetMobileError set to true.
                isQuickLogin = 0;

                JsonObject bundle = Json.object().add("preViewName", "")
                        .add("goToViewName", "PHONE_LOGIN_VIEW")
                        .add("isGetMobileError", true);
                // 取号失败，直接跳转至登录页面
                SYSARO.getInstance().goToActivityView(LoginActivity.class, bundle);
                isAnimate = false;
            }

            @Override
            public boolean onExtendMsg(JSONObject extend) {
                // Extended messages also end the in-flight state, so a later prefetch can run.
                isAnimate = false;
                return super.onExtendMsg(extend);
            }
        });
        // The UI config is applied right after the prefetch is started. onePass, which shows the
        // page, is called only from the success callback.
        mQuickLogin.setUnifyUiConfig(getDialogUiConfig(mActivity));
    }


    /**
     * 一键登录
     */
    public void QuickLoginOnePass() {
        // Requests the carrier token for the prefetched number. On success both tokens are posted
        // to the server; on error the page is closed and login falls back to the phone view.
        mQuickLogin.onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String YDToken, final String accessCode) {
                DotEventSend.customEventNumber(DotEvent.SINGLE_TOUCH_LOGIN, "1");
                isQuickLogin = 1;
                Log.d("YDToken + ", String.format("yd token is:%s accessCode is:%s", YDToken, accessCode));
                // A second success within 1500 ms returns here, but only after the event and
                // isQuickLogin = 1 have already been recorded.
                if (isOneKeyAnimate) {
                    return;
                }
                isOneKeyAnimate = true;
                // 设置1500的延迟 防止重复点击
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isOneKeyAnimate = false;
                    }
                }, 1500);
                // The request body is the common params plus token (YDToken) and carrier_token
                // (accessCode).
                JsonObject params = FTUtil.getCommonParams(mActivity);
                params.add("token", YDToken);
                params.add("carrier_token", accessCode);

                final PostData postData = new PostData(
                        SYSARO.getInstance().getRootActivity(), SYSARO.getInstance().getMiddleRelative(), URLConf.AccountURL.ONE_CLICK_LOGIN, true);

                // The observer is registered before the request is dispatched below, so the reply
                // is caught. It unregisters itself on the first reply.
                mObserverMgr.RegisterObserver(postData.getmReceiveOb(), new Observer(postData.getView()) {

                    @Override
                    public void Invoke(Singal singal) {
                        // The authorization page is closed for every reply, whatever its errcode.
                        mQuickLogin.quitActivity();
                        JsonObject msg = singal.GetBody();
                        postData.unRegisterPostObserver();
                        int errCode = msg.getInt("errcode", -1);
                        // errcode 501 or 1 shows errmsg and falls back to phone login. Any other
                        // value, including the -1 default when errcode is absent, is read as
                        // success and requires a data object.
                        if (errCode == 501 || errCode == 1) {
                            String errMsg = msg.getString("errmsg", "");
                            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), errMsg);
                            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "PHONE_LOGIN_VIEW");
                        } else {
                            JsonObject data = msg.get("data").asObject();
                            String csrfToken = data.getString("csrf_token", "");
                            // An empty csrf_token means a normal login. A non-empty token is
                            // handed to the account-closing dialog instead.
                            if (TextUtils.isEmpty(csrfToken)) {
                                String loginWay = AppConfigEntity.LoginWayType.LOGIN_PHONE.getLogWay();
                                JsonObject userEntityJson = data.get("user_entity").asObject();
                                // channel is set to the phone login way before the object is
                                // parsed into UserEntity.
                                userEntityJson.set("channel", loginWay);
                                // 回调通知用户一键登录成功
                                ObserverManager.getInstance().DispatchObservers("LOGIN_CALLBACK_EVENT", msg);
                                UserEntity userEntity = JSON.parseObject(userEntityJson.toString(), UserEntity.class);
                                // 封装记录用户信息
                                XiPuSDK.getInstance().login(userEntity.getOpenId());
                                // register == 1 marks a new account and sends the register event;
                                // any other value sends the login event.
                                if (userEntity.getRegister() == 1) {
                                    //发送一键登录注册成功事件
                                    DotEventSend.customEvent(DotEvent.REGISTER_ONE_KEY);
                                } else {
                                    //发送一键登录登录成功事件
                                    DotEventSend.customEvent(DotEvent.LOGIN_ONE_KEY);
                                }
                            } else {
                                // 账号处于注销期间
                                Bundle bundle = new Bundle();
                                // loginType identifies this flow to the closing dialog, alongside
                                // the csrf token.
                                bundle.putString("loginType", "one_key_login");
                                bundle.putString("csrfToken", csrfToken);
                                FTUtil.showCloseAccountDialog(mActivity, bundle);
                            }
                        }
                    }
                });

                // Sends the request; the reply arrives on the observer registered above.
                mObserverMgr.DispatchObservers(postData.getmRequestOb(), params, postData.getView());
            }

            @Override
            public void onGetTokenError(String YDToken, String msg) {
                // A token failure sets isQuickLogin to 0, so the next prefetch skips one-tap and
                // opens phone login directly.
                isQuickLogin = 0;
                mQuickLogin.quitActivity();
                SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "PHONE_LOGIN_VIEW");

                Log.d("YDToken", "获取运营商token失败:" + msg);
            }
        });
    }


    /**
     * 自定义授权页面
     */
    @SuppressLint("ResourceType")
    public UnifyUiConfig getDialogUiConfig(final Activity activity) {

        /* 添加图片按钮 - 关闭按钮 */
        ImageButton closeImageButton = new ImageButton(activity);
        // Builds four custom views (close button, logo, one-tap icon and other-login text) and
        // attaches them to a dialog-mode UnifyUiConfig. Drawables, colors and strings are looked
        // up by name in the root activity's resources.
        closeImageButton.setImageResource(SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_btn_close"));
        closeImageButton.setBackgroundColor(Color.TRANSPARENT);

        // The close button is a 50 dp square pinned to the parent's top-right corner.
        RelativeLayout.LayoutParams closeImageButtonLayoutParams = new RelativeLayout.LayoutParams(
                SODensityUtil.dip2px(mActivity, 50), SODensityUtil.dip2px(mActivity, 50));
        closeImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
        closeImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        closeImageButton.setLayoutParams(closeImageButtonLayoutParams);


        /* 添加图片按钮 - logo */
        ImageButton logoImageButton = new ImageButton(activity);
        logoImageButton.setBackground(null);
        logoImageButton.setImageResource(SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_logo"));
        RelativeLayout.LayoutParams logoImageButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoImageButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The logo is centered in its parent with a 5 dp top margin.
        int top = SODensityUtil.dip2px(mActivity, 5);
        logoImageButtonLayoutParams.topMargin = top;
        logoImageButton.setLayoutParams(logoImageButtonLayoutParams);

        /* 添加其他登录方式 */
        TextView otherLoginTv = new TextView(activity);

        // Text size comes from the ft_textview_one_size dimension, converted through
        // SOCommonUtil.SP.
        otherLoginTv.setTextSize(SOCommonUtil.SP(activity, SOCommonUtil.getRes4Dim(SYSARO.getInstance().getRootActivity(), "ft_textview_one_size")));
        otherLoginTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        @SuppressLint("ResourceType") int textColor = SOCommonUtil.Color(activity, SOCommonUtil.getRes4Col(SYSARO.getInstance().getRootActivity(), "ft_pink"));
        otherLoginTv.setTextColor(textColor);
        otherLoginTv.setText(SOCommonUtil.getRes4Str(SYSARO.getInstance().getRootActivity(), "other_way_login"));
        RelativeLayout.LayoutParams otherLoginLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, SODensityUtil.dip2px(activity, 20));
        // The other-login text is 20 dp tall, horizontally centered and 24 dp above the bottom
        // edge.
        otherLoginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLoginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int otherLoginMarginBottom = SODensityUtil.dip2px(activity, 24);
        otherLoginLayoutParams.bottomMargin = otherLoginMarginBottom;
        otherLoginTv.setLayoutParams(otherLoginLayoutParams);

        otherLoginTv.setEnabled(true);
        otherLoginTv.setGravity(Gravity.CENTER);

        /* 添加一键登录logo */
        ImageView loginWayIv = new ImageView(activity);
        int iconImageResId = AppConfigEntity.LoginWayType.LOGIN_PHONE.getResIdLogin();
        loginWayIv.setImageResource(iconImageResId);
        loginWayIv.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams loginWayLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The one-tap icon sits 90 dp from the left and 35 dp from the top of its parent.
        loginWayLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        loginWayLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int loginWayIvMarginTop = SODensityUtil.dip2px(activity, 35);
        loginWayLayoutParams.topMargin = loginWayIvMarginTop;
        int loginWayIvMarginLeft = SODensityUtil.dip2px(activity, 90);
        loginWayLayoutParams.leftMargin = loginWayIvMarginLeft;
        loginWayIv.setLayoutParams(loginWayLayoutParams);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Sizes and offsets passed to this builder are raw numbers. The custom views above differ:
        // they convert dp with dip2px.
        return new UnifyUiConfig.Builder()
                .setNavigationHeight(50)
                .setHideNavigationBackIcon(true)
                .setBackgroundImage("ft_bg_tv_white")
                .setNavigationTitleColor(Color.WHITE)
                .setNavigationTitle(" ")
                .setLogoIconName("ft_phone_icon")
                .setHideLogo(true)
                .setMaskNumberColor(Color.BLACK)
                .setMaskNumberSize(15)
                .setMaskNumberTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                .setMaskNumberTopYOffset(37)
                .setMaskNumberXOffset(125)
                .setSloganSize(12)
                .setSloganColor(Color.WHITE)
                .setSloganTopYOffset(72)
                .setSloganXOffset(0)
                .setLoginBtnText("一键登录")
                .setLoginBtnBackgroundRes("ft_bg_tv_pink")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnWidth(265)
                .setLoginBtnHeight(39)
                .setLoginBtnTextSize(15)
                .setLoginBtnXOffset(0)
                .setLoginBtnTopYOffset(135)
                .setPrivacyTextStart("登录即同意")
                .setHidePrivacyCheckBox(false)
                .setPrivacyMarginLeft(0)
                .setPrivacyTextEnd("")
                .setPrivacyState(false)
                .setPrivacySize(12)
                .setPrivacyProtocolColor(SOCommonUtil.Color(mActivity, "ft_pink"))
                .setPrivacyBottomYOffset(110)
                .setPrivacyTextGravityCenter(true)
                .setCheckedImageName("agreement_agree")
                .setUnCheckedImageName("agreement_disagree")
                .addCustomView(logoImageButton, "relative", 1, null)
                .addCustomView(loginWayIv, "iconImage", 0, null)
                .addCustomView(otherLoginTv, "otherLoginTv", 0, new LoginUiHelper.CustomViewListener() {
                    // Records event value 2 (value 1 is token success, 3 is close), closes the
                    // page and opens phone login with from set to onekey.
                    @Override
                    public void onClick(Context context, View view) {
                        //一键登录其他方式点击埋点
                        DotEventSend.customEventNumber(DotEvent.SINGLE_TOUCH_LOGIN, "2");
                        mQuickLogin.quitActivity();
                        JsonObject bundle = Json.object().add("preViewName", "")
                                .add("goToViewName", "PHONE_LOGIN_VIEW").add("from", "onekey");
                        SYSARO.getInstance().goToActivityView(LoginActivity.class, bundle);
                    }
                })
                .addCustomView(closeImageButton, "close_btn", 1, new LoginUiHelper.CustomViewListener() {
                    // Only records value 3 and closes the page; isQuickLogin and the login views
                    // are left as they are.
                    @Override
                    public void onClick(Context context, View view) {
                        //一键登录弹窗关闭埋点
                        DotEventSend.customEventNumber(DotEvent.SINGLE_TOUCH_LOGIN, "3");
                        mQuickLogin.quitActivity();
                    }
                })
                .setDialogMode(true, 313, 278, 0, 0, false)
                .build(activity.getApplicationContext());
    }
}
