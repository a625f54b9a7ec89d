package com.sysaro.msdk.callback;

/**
 * 无参回调
 */
public interface CommonCallBack {
    void onCallBack();
}
