/*
 * Builds the phone login form: phone and code fields, a send-code button, a login button and a row
 * of third-party login buttons created from the app configuration. Sending a code posts the phone
 * number with the common parameters through HttpUtils and only shows a toast with the outcome.
 * Logging in makes no request here; it packs the phone, the code and the configured login way id
 * into a JsonObject and hands it to the observer registered for the phone-login request. All
 * wiring happens in onFinishInflate, so the layout must contain every id looked up there.
 */
package com.sysaro.msdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eclipsesource.json.JsonObject;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.observer.ObserverManager;
import com.startobj.util.toast.SOToastUtil;
import com.sysaro.msdk.callback.HttpCallBack;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.BaseResp;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.thirdSdk.qq.QQHelper;
import com.sysaro.msdk.thirdSdk.wechat.WXApiHelper;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.HttpUtils;

import java.util.TreeMap;

/**
 * 手机号登录：手机号 + 短信验证码，及配置中的第三方登录方式按钮
 */
public class PhoneLoginView extends LinearLayout {
    private EditText mPhone;
    private EditText mCode;

    public PhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPhone = findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_et_phone"));
        mCode = findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_et_code"));
        findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_btn_send_code")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_btn_phone_login")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        LinearLayout loginWays = findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_ll_login_way"));
        // Only QQ and WeChat entries get a button and every other configured way is skipped, so a
        // configuration with neither leaves the row empty.
        for (AppConfigEntity.Way way : FTUtil.getAppConfigEntity().getLoginWay()) {
            final AppConfigEntity.LoginWayType type = AppConfigEntity.LoginWayType.getLogWayType(way.getType());
            if (type != AppConfigEntity.LoginWayType.LOGIN_WAY_QQ && type != AppConfigEntity.LoginWayType.LOGIN_WAY_WX) {
                continue;
            }
            ImageButton button = new ImageButton(getContext());
            button.setImageResource(type.getResIdLogin());
            button.setContentDescription(way.getName());
            // The tag stores the type's login-way value, but the click handler never reads it; the
            // handler branches on the captured final type instead.
            button.setTag(type.getLogWay());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == AppConfigEntity.LoginWayType.LOGIN_WAY_QQ) {
                        QQHelper.getInstance().login();
                    } else {
                        WXApiHelper.getInstance().doWxLogin();
                    }
                }
            });
            loginWays.addView(button);
        }
    }

    private void sendCode() {
        TreeMap<String, Object> params = FTUtil.getCommonParamsX(getContext());
        // The number is sent exactly as typed, with no format check, so an empty field posts an
        // empty phone value.
        params.put("phone", mPhone.getText().toString());
        HttpUtils.getInstance().post(getContext(), URLConf.AccountURL.SEND_SMS_CODE.getUrl(), params, new HttpCallBack<BaseResp<Object>>() {
            @Override
            public void onSuccess(BaseResp<Object> result) {
                SOToastUtil.toastShow(getContext(), SOCommonUtil.getRes4Str(getContext(), "ft_sms_code_sent"));
            }

            @Override
            public void onBusiness(int errorCode, String msg, String requestCode) {
                SOToastUtil.toastShow(getContext(), msg);
            }
        });
    }

    private void login() {
        // When the configuration has no phone login way, login_way_id is sent as an empty string
        // rather than being left out.
        AppConfigEntity.Way way = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_PHONE);
        JsonObject params = FTUtil.getCommonParams(getContext())
                .add("phone", mPhone.getText().toString())
                .add("code", mCode.getText().toString())
                .add("login_way_id", way == null ? "" : way.getId());
        // The login request is dispatched through ObserverManager under the phone-login observer
        // name, so whichever observer registered that name performs the login and handles its
        // result.
        ObserverManager.getInstance().DispatchObservers(URLConf.AccountURL.PHONE_LOGIN.getRequestObserverName(), params);
    }
}
