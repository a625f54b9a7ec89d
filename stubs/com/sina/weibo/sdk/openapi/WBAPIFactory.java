package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for the Weibo open SDK's API factory (not served: the served SDK's native libraries
 * load on no JVM). The API it makes opens the Weibo app's share screen for a result and turns the
 * result that screen hands back into callback calls.
 * <ul>
 * <li>registerApp: keeps the app key and calls onInitSuccess; an empty or null key calls
 * onInitFailure with an IllegalArgumentException and leaves the API unregistered.</li>
 * <li>shareMessage: does nothing until registered; otherwise starts action
 * "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY", package "com.sina.weibo", request code
 * 10001, with extras "appKey", "text", "hasImage" (boolean), "identify", "title",
 * "description", "actionUrl", "defaultText", "sgName" and "secName" (absent parts are null).</li>
 * <li>doResultIntent: int extra "_weibo_resp_errcode" 0 completes, 1 cancels; any other value
 * fails with that code and the extra "_weibo_resp_errstr", or "share failed" when it is absent.
 * An intent without the code is no Weibo result and is ignored.</li>
 * </ul>
 */
public class WBAPIFactory {
    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new WeiboApi();
    }

    private static final class WeiboApi implements IWBAPI {
        private static final String TAG = "WBAPI";
        private static final String PACKAGE_WEIBO = "com.sina.weibo";
        private static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
        private static final int REQUEST_SHARE = 10001;
        private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
        private static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
        private static final int ERRCODE_OK = 0;
        private static final int ERRCODE_CANCEL = 1;

        private String appKey;

        @Override
        public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
            String key = authInfo == null ? null : authInfo.getAppKey();
            if (key == null || key.isEmpty()) {
                if (listener != null) {
                    listener.onInitFailure(new IllegalArgumentException("Weibo app key is empty"));
                }
                return;
            }
            appKey = key;
            if (listener != null) {
                listener.onInitSuccess();
            }
        }

        /**
         * clientOnly is ignored in this stub: the intent always names the Weibo app, so
         * startActivityForResult throws ActivityNotFoundException when that app is not installed.
         * The Weibo SDK instead falls back to a web share page when clientOnly is false.
         */
        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            if (appKey == null) {
                Log.w(TAG, "shareMessage: not registered");
                return;
            }
            Intent intent = new Intent(ACTION_SHARE).setPackage(PACKAGE_WEIBO)
                    .putExtra("appKey", appKey)
                    .putExtra("text", message.textObject == null ? null : message.textObject.text)
                    .putExtra("hasImage", message.imageObject != null
                            && message.imageObject.imageData != null);
            BaseMediaObject media = message.mediaObject;
            if (media != null) {
                intent.putExtra("identify", media.identify)
                        .putExtra("title", media.title)
                        .putExtra("description", media.description)
                        .putExtra("actionUrl", media.actionUrl);
                if (media instanceof WebpageObject) {
                    intent.putExtra("defaultText", ((WebpageObject) media).defaultText);
                }
            }
            if (message.superGroupObject != null) {
                intent.putExtra("sgName", message.superGroupObject.sgName)
                        .putExtra("secName", message.superGroupObject.secName);
            }
            activity.startActivityForResult(intent, REQUEST_SHARE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (callback == null || data == null || !data.hasExtra(EXTRA_ERRCODE)) {
                return;
            }
            int code = data.getIntExtra(EXTRA_ERRCODE, -1);
            if (code == ERRCODE_OK) {
                callback.onComplete();
            } else if (code == ERRCODE_CANCEL) {
                callback.onCancel();
            } else {
                String message = data.getStringExtra(EXTRA_ERRSTR);
                callback.onError(new UiError(code, message == null ? "share failed" : message, null));
            }
        }
    }
}
