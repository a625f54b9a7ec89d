package com.sysaro.msdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.PostData;
import com.startobj.util.observer.Observer;
import com.startobj.util.observer.ObserverManager;
import com.startobj.util.observer.Singal;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.valtavo.xipuanalytics.util.ParamUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * SDK工具类：应用配置、当前用户、公共参数、请求与注销期弹框
 */
public class FTUtil {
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
        return JSON.parseObject(msg.get("data").asObject().get("user_entity").toString(), UserEntity.class);
    }

    /**
     * 公共参数：统计SDK的设备参数、游戏ID、渠道，登录后加 open_id 与 access_token
     */
    public static JsonObject getCommonParams(Context context) {
        JsonObject params = Json.object();
        for (Map.Entry<String, Object> entry : getCommonParamsX(context).entrySet()) {
            params.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }

    public static TreeMap<String, Object> getCommonParamsX(Context context) {
        TreeMap<String, Object> params = new TreeMap<>();
        for (Map.Entry<String, String> entry : ParamUtil.getCommonParams(context).entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        params.put("app_id", String.valueOf(ParamUtil.getAppID()));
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
     * 发一次请求：回答到达时注销本次请求，再交给answer
     */
    public static void post(URLConf.AccountURL url, JsonObject params, final Observer answer) {
        final PostData postData = new PostData(SYSARO.getInstance().getRootActivity(), SYSARO.getInstance().getMiddleRetative(), url, true);
        ObserverManager.getInstance().RegisterObserver(postData.getmReceiveOb(), new Observer(postData.getView()) {
            @Override
            public void Invoke(Singal singal) {
                postData.unRegisterPostObserver();
                answer.Invoke(singal);
            }
        });
        ObserverManager.getInstance().DispatchObservers(postData.getmRequestOb(), params, postData.getView());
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
                        JsonObject params = getCommonParams(activity)
                                .add("csrf_token", bundle.getString("csrfToken", ""))
                                .add("login_type", bundle.getString("loginType", ""));
                        post(URLConf.AccountURL.REVOKE_CANCELLATION, params, new Observer(activity) {
                            @Override
                            public void Invoke(Singal singal) {
                                SYSARO.getInstance().onLoginAnswer(singal.GetBody());
                            }
                        });
                    }
                })
                .setNegativeButton(SOCommonUtil.getRes4Str(activity, "ft_back"), null)
                .show();
    }
}
