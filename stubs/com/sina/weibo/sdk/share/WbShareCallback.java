package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

/**
 * Stand-in for the Weibo open SDK's share result listener (not served: the served SDK's native
 * libraries load on no JVM).
 */
public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
