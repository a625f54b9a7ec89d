package com.sina.weibo.sdk.common;

/**
 * Stand-in for the Weibo open SDK's error value (not served: the served SDK's native libraries
 * load on no JVM).
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
