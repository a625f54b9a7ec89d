package com.fenrelia.usdk.vendor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenrelia.plugin.PlatformProxy;

/**
 * 渠道代理的管理：随游戏Activity创建渠道代理并转发生命周期；Unity通过 getPlatformProxy 调用代理
 */
public class SdkCenterMgr {
    private static PlatformProxyBase mProxy;

    public static PlatformProxyBase getPlatformProxy() {
        return mProxy;
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        mProxy = new PlatformProxy();
        mProxy.OnCreate(activity, savedInstanceState);
    }

    /**
     * 渠道不替换资源，用Activity自己的
     */
    public static Resources getResources(Resources resources, Activity activity) {
        return resources;
    }

    public static void onStart() {
        mProxy.OnStart();
    }

    public static void onRestart() {
        mProxy.OnRestart();
    }

    public static void onResume() {
        mProxy.OnResume();
    }

    public static void onPause() {
        mProxy.OnPause();
    }

    public static void onStop() {
        mProxy.OnStop();
    }

    public static void onDestroy() {
        mProxy.OnDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        mProxy.OnActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onNewIntent(Intent intent) {
        mProxy.OnNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        mProxy.OnConfigurationChanged(newConfig);
    }

    public static void onSaveInstanceState(Bundle outState) {
        mProxy.OnSaveInstanceState(outState);
    }

    public static void finish() {
        mProxy.OnFinish();
    }
}
