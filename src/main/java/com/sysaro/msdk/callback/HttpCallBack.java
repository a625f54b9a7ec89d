package com.sysaro.msdk.callback;

import android.util.Log;

/**
 * 请求回调：T 为返回解析成的类型；errcode 不为0时走 onBusiness，结束时总会 onComplete
 */
public abstract class HttpCallBack<T> {
    public abstract void onSuccess(T result);

    public void onFailure(Throwable throwable) {
        Log.w("HttpCallBack", "request failed", throwable);
    }

    /**
     * @param errorCode   服务端 errcode
     * @param msg         服务端 errmsg
     * @param requestCode 请求地址
     */
    public void onBusiness(int errorCode, String msg, String requestCode) {
        Log.w("HttpCallBack", requestCode + " errcode=" + errorCode + " " + msg);
    }

    public void onComplete() {
    }
}
