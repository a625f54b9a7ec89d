/*
 * Process-wide singleton that creates one OneKeyLogin on first use and forwards the init and
 * number-prefetch calls to it. It also keeps the activity hosting the captcha from initCaptcha
 * until destroyCaptcha clears it.
 */
package com.sysaro.msdk.thirdSdk.yidun;

import android.app.Activity;

import com.sysaro.msdk.SYSARO;

/**
 * 易盾：一键登录入口与验证码的生命周期
 */
public class YiDunSDK {
    private static YiDunSDK mInstance;
    private OneKeyLogin mOneKeyLogin;
    private Activity mCaptchaActivity;

    public static synchronized YiDunSDK getInstance() {
        if (mInstance == null) {
            mInstance = new YiDunSDK();
        }
        return mInstance;
    }

    public OneKeyLogin getOneKeyLogin() {
        if (mOneKeyLogin == null) {
            // Bound to the root activity current at the first call; a later change of root
            // activity does not reach this instance.
            mOneKeyLogin = new OneKeyLogin(SYSARO.getInstance().getRootActivity());
        }
        return mOneKeyLogin;
    }

    public void initQuickLogin() {
        getOneKeyLogin().initQuickLogin();
    }

    /**
     * 一键登录：预取号成功后拉起授权页，否则进手机号登录
     */
    public void oneKeyLogin() {
        getOneKeyLogin().QuickPrefetchMobileNumber();
    }

    /**
     * 验证码随登录页创建与销毁
     */
    public void initCaptcha(Activity activity) {
        mCaptchaActivity = activity;
    }

    public void destroyCaptcha() {
        mCaptchaActivity = null;
    }
}
