package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the QQ open SDK's union id request (not served): answers on the main thread from
 * the token alone, with unionid "UID_" + the MD5 hex of app id + open id.
 */
public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * This answers locally, with a unionid made from the app id and open id; the QQ SDK asks the
     * QQ server for the real union id.
     */
    public void getUnionId(final IUiListener listener) {
        final String appId = token == null ? null : token.getAppId();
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
                            .put("client_id", appId)
                            .put("openid", openId)
                            .put("unionid", "UID_" + md5Hex(appId + openId)));
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
