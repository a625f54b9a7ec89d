package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's user info request (not served): answers on the main thread from
 * the token alone, with nickname "QQ user " + the open id's last 4 characters.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * This answers locally from the token with only ret and a made-up nickname; the QQ SDK asks
     * the QQ server for the user's profile.
     */
    public void getUserInfo(final IUiListener listener) {
        final String openId = token == null ? null : token.getOpenId();
        final boolean valid = token != null && !TextUtils.isEmpty(token.getAccessToken()) && !TextUtils.isEmpty(openId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    listener.onError(new UiError(100030, "token invalid", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject()
                            .put("ret", 0)
                            .put("nickname", "QQ user " + openId.substring(Math.max(0, openId.length() - 4))));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
