package com.fenrelia.usdk.vendor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eclipsesource.json.Json;
import com.unity3d.player.UnityPlayer;

/**
 * 渠道代理基类：持有游戏Activity，接收SdkCenterMgr转来的生命周期，向Unity回传结果。
 * 渠道代理覆写需要的方法；这里的实现是渠道没有覆写时的默认行为。
 */
public class PlatformProxyBase implements ISDKDelegate, IAction {
    private static final String TAG = "PlatformProxyBase";
    /**
     * Unity中接收回调的对象与方法
     */
    public static final String UNITY_GAME_OBJECT = "UsdkCallback";
    public static final String UNITY_METHOD = "NativeToUnity";

    protected Activity mActivity;

    public void OnCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    protected void OnStart() {
    }

    protected void OnRestart() {
    }

    protected void OnResume() {
    }

    protected void OnNewIntent(Intent intent) {
    }

    protected void OnPause() {
    }

    protected void OnStop() {
    }

    public void OnDestroy() {
    }

    protected void OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void OnConfigurationChanged(Configuration newConfig) {
    }

    protected void OnSaveInstanceState(Bundle outState) {
    }

    protected void OnFinish() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 回传Unity：{"code":错误码,"data":内容}
     */
    @Override
    public void NativeToUnity(ActionErrorCode errorCode, String action) {
        String message = Json.object().add("code", errorCode.getCode()).add("data", action == null ? "" : action).toString();
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD, message);
    }

    @Override
    public void NativeToUnity(ActionErrorCode errorCode) {
        NativeToUnity(errorCode, "");
    }

    @Override
    public void login(String tag) {
        Log.d(TAG, "login " + tag);
    }

    @Override
    public void logout(String tag) {
        Log.d(TAG, "logout " + tag);
    }

    /**
     * 退出游戏：释放SDK资源，通知Unity后关闭Activity
     */
    @Override
    public void exit(String tag) {
        releaseSdkResource(tag);
        NativeToUnity(ActionErrorCode.ExitSuccess);
        mActivity.finish();
    }

    @Override
    public void pay(String tag) {
    }

    @Override
    public void customWebView(String tag) {
    }

    @Override
    public String getConfig(String tag) {
        return "";
    }

    @Override
    public void openUserCenterOrientation(String tag) {
    }

    @Override
    public void openUserCenter(String tag) {
    }

    @Override
    public void openCommnunityOrientation(String tag) {
    }

    @Override
    public void switchAccount(String tag) {
    }

    @Override
    public void share(String tag) {
    }

    @Override
    public void openAppStoreReview(String tag) {
    }

    @Override
    public void ageTips(String tag) {
    }

    @Override
    public void delAccount(String tag) {
    }

    @Override
    public void releaseSdkResource(String tag) {
        Log.d(TAG, "releaseSdkResource " + tag);
    }

    public void createRole(String content) {
    }

    public void uploadRole(String content) {
    }

    public void upgradeRole(String content) {
    }

    public void setGameRole(String content) {
    }

    public void showAgreement(String loginParams) {
    }

    public void getCurrentYDRiskPerceptionData(String noUse) {
    }

    public void trackReYunEvent(String jsonString) {
    }
}
