package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's entry point (not served). Login and share open the QQ app's
 * screens for a result; onActivityResultData turns the result those screens hand back into
 * listener calls.
 * <ul>
 * <li>login: action "com.tencent.mobileqq.AUTHORIZE", package "com.tencent.mobileqq", extras
 * "appid" and "scope", request code 11101.</li>
 * <li>share: action "com.tencent.mobileqq.SHARE", package "com.tencent.mobileqq", the caller's
 * params as extras, request code 10103.</li>
 * <li>result: RESULT_CANCELED cancels; RESULT_OK with int extra "ret" 0 completes; anything else
 * fails with code "ret" (-1 when absent), message extra "msg" and detail extra "detail".</li>
 * </ul>
 */
public class Tencent {
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String ACTION_AUTHORIZE = "com.tencent.mobileqq.AUTHORIZE";
    private static final String ACTION_SHARE = "com.tencent.mobileqq.SHARE";
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_APPBAR = 10102;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    /** The listener of the screen last opened, used when a result arrives without one. */
    private static IUiListener sPendingListener;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    /**
     * This only opens the authorize screen in the QQ package, so startActivityForResult throws
     * when QQ is not installed; the QQ SDK falls back to a web login.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(PACKAGE_QQ)
                .putExtra("appid", token.getAppId())
                .putExtra("scope", scope);
        sPendingListener = listener;
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(PACKAGE_QQ).putExtras(params);
        sPendingListener = listener;
        // Here every share, Qzone shares included, uses request code 10103; the QQ SDK opens Qzone
        // shares under 10104.
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    /**
     * Answers the listener (or, when it is null, the one kept when the screen was opened) from a
     * login (11101, 10102) or share (10103, 10104) result. Returns false for other request codes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        boolean login = requestCode == REQUEST_LOGIN || requestCode == REQUEST_APPBAR;
        boolean share = requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE;
        if (!login && !share) {
            return false;
        }
        IUiListener target = listener != null ? listener : sPendingListener;
        sPendingListener = null;
        if (target == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            target.onCancel();
            return true;
        }
        int ret = data == null ? -1 : data.getIntExtra("ret", -1);
        if (resultCode != Activity.RESULT_OK || ret != 0) {
            target.onError(new UiError(ret,
                    data == null ? null : data.getStringExtra("msg"),
                    data == null ? null : data.getStringExtra("detail")));
            return true;
        }
        JSONObject response = new JSONObject();
        if (login) {
            try {
                response.put("ret", 0);
                for (String key : new String[]{"openid", "access_token", "expires_in"}) {
                    Object value = data.getExtras().get(key);
                    if (value != null) {
                        response.put(key, JSONObject.wrap(value));
                    }
                }
            } catch (JSONException e) {
                target.onError(new UiError(-1, e.getMessage(), null));
                return true;
            }
        }
        target.onComplete(response);
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }
}
