/*
 * Holds the SDK's process-wide state, the app configuration and the logged-in user, in static
 * fields, and builds the common request parameters from them. getCommonParamsX merges the
 * analytics SDK's device parameters with app_id, and adds open_id and access_token once
 * setUserEntity has stored a user. getCommonParams carries the same data as a JsonObject whose
 * values are all strings. showCloseAccountDialog uses these parameters to revoke a pending account
 * closure, then feeds the answer into SYSARO's login handling as if it were a login reply.
 */
package com.sysaro.msdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.toast.SOToastUtil;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.HttpCallBack;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.BaseResp;
import com.sysaro.msdk.entity.UserEntity;
import com.valtavo.xipuanalytics.util.ParamUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * SDK工具类：应用配置、当前用户、公共参数、请求与注销期弹框
 */
public class FTUtil {
    /**
     * Starts as an empty configuration, so getAppConfigEntity returns an object even before
     * setAppConfigEntity runs.
     */
    private static AppConfigEntity sAppConfigEntity = new AppConfigEntity();
    private static UserEntity sUserEntity;

    public static AppConfigEntity getAppConfigEntity() {
        return sAppConfigEntity;
    }

    public static void setAppConfigEntity(AppConfigEntity appConfigEntity) {
        sAppConfigEntity = appConfigEntity;
    }

    /**
     * 当前登录用户，未登录为null
     */
    public static UserEntity getUserEntity() {
        return sUserEntity;
    }

    public static void setUserEntity(UserEntity userEntity) {
        sUserEntity = userEntity;
    }

    /**
     * 登录返回中的用户（data.user_entity）
     */
    public static UserEntity getUserEntity(JsonObject msg) {
        // Expects data.user_entity in the reply. The minimal-json value is serialised back to text
        // and parsed by fastjson into UserEntity, so a missing data or user_entity key makes the
        // call throw.
        return JSON.parseObject(msg.get("data").asObject().get("user_entity").toString(), UserEntity.class);
    }

    /**
     * 公共参数：统计SDK的设备参数、游戏ID、渠道，登录后加 open_id 与 access_token
     */
    public static JsonObject getCommonParams(Context context) {
        JsonObject params = Json.object();
        for (Map.Entry<String, Object> entry : getCommonParamsX(context).entrySet()) {
            // Every value goes through String.valueOf, so the JsonObject holds only string
            // members, added in the TreeMap's sorted key order.
            params.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }

    public static TreeMap<String, Object> getCommonParamsX(Context context) {
        TreeMap<String, Object> params = new TreeMap<>();
        for (Map.Entry<String, String> entry : ParamUtil.getCommonParams(context).entrySet()) {
            // Entries with null values are left out of the parameters.
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        params.put("app_id", String.valueOf(ParamUtil.getAppID()));
        // User credentials are added only while a user is stored. Before login, or after
        // setUserEntity(null), requests carry just the device and app parameters.
        if (sUserEntity != null) {
            params.put("open_id", sUserEntity.getOpenId());
            params.put("access_token", sUserEntity.getAccessToken());
        }
        return params;
    }

    /**
     * 记录已申请过相机权限
     */
    public static void setFirstCamera(Context context) {
        context.getSharedPreferences("ft_sdk", Context.MODE_PRIVATE).edit().putBoolean("ft_first_camera", false).apply();
    }

    /**
     * 账号处于注销期：撤销注销并完成登录，或返回
     */
    public static void showCloseAccountDialog(final Activity activity, final Bundle bundle) {
        new AlertDialog.Builder(activity)
                .setMessage(SOCommonUtil.getRes4Str(activity, "ft_close_account_tip"))
                .setCancelable(false)
                .setPositiveButton(SOCommonUtil.getRes4Str(activity, "ft_revoke_close_account"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TreeMap<String, Object> params = getCommonParamsX(activity);
                        // Both values come from the bundle passed by the caller, and a missing key
                        // is posted as an empty string.
                        params.put("csrf_token", bundle.getString("csrfToken", ""));
                        params.put("login_type", bundle.getString("loginType", ""));
                        HttpUtils.getInstance().post(activity, URLConf.AccountURL.REVOKE_CANCELLATION.getUrl(), params, new HttpCallBack<BaseResp<JSONObject>>() {
                            @Override
                            public void onSuccess(BaseResp<JSONObject> result) {
                                // The revoke reply's data is wrapped in an envelope with errcode 0
                                // and passed to onLoginAnswer, so the restored account finishes
                                // login along the same path as a normal login reply.
                                SYSARO.getInstance().onLoginAnswer(Json.object().add("errcode", 0).add("data", Json.parse(result.data.toJSONString())));
                            }

                            @Override
                            public void onBusiness(int errorCode, String msg, String requestCode) {
                                SOToastUtil.toastShow(activity, msg);
                            }
                        });
                    }
                })
                .setNegativeButton(SOCommonUtil.getRes4Str(activity, "ft_back"), null)
                .show();
    }
}
