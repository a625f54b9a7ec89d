package com.sina.weibo.sdk.openapi;

/**
 * Stand-in for the Weibo open SDK's registration listener (not served: the served SDK's native
 * libraries load on no JVM).
 */
public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
