/*
 * Wraps the Tencent QQ SDK for QQ login and for sharing to QQ chat or Qzone. Login runs as a chain
 * of callbacks: login starts the SDK flow with mLoginListener, whose success parses the token into
 * QQ and calls getUserInfo, which stores the token and openid on mTencent and fetches the profile,
 * then getUnionId fetches the union id and dispatches the login parameters to the USER_QQ_LOGIN
 * request observer. The hosting activity must pass its results to onActivityResultData for the SDK
 * to reach mLoginListener. Share methods report to the SYSARO callback with the caller's type, and
 * onDestroy clears the singleton and every field.
 */
package com.sysaro.msdk.thirdSdk.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.ImageUtils;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.observer.ObserverManager;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * QQ的处理类，处理QQ发起登录逻辑
 */
public class QQHelper {
    /**
     * Public static slot for the singleton; getInstance fills it lazily and onDestroy resets it.
     */
    public static QQHelper mHelper;
    public Activity mActivity;
    /**
     * Stays null, along with mActivity and mLoginListener, when no QQ app id is configured or
     * creating the SDK instance throws.
     */
    public Tencent mTencent;
    public IUiListener mLoginListener;

    /**
     * Reads SYSARO's root activity, so that activity must be set before the first getInstance call.
     */
    private QQHelper() {
        String appId = getQQAppId();
        // 当开发者没有配置qq_appId的时候。不启动QQ登录的功能
        if (appId == null || appId.isEmpty()) {
            return;
        }

        // The package name builds the file provider authority packageName + ".fileprovider" passed
        // to Tencent.createInstance.
        String packageName = SYSARO.getInstance().getRootActivity().getApplicationInfo().packageName;
        try {
            mActivity = SYSARO.getInstance().getRootActivity();
            mTencent = Tencent.createInstance(getQQAppId(), mActivity, packageName + ".fileprovider");
            mLoginListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Log.d("QQHelper", "onComplete");
                    // The login response JSON is parsed into QQ with fastjson and handed to
                    // getUserInfo, which continues the chain.
                    QQ qq = JSON.parseObject(response.toString(), QQ.class);
                    getUserInfo(qq);
                }

                @Override
                public void onError(UiError uiError) {
                    Log.d("QQHelper", "onError");
                    SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity, "ft_qq_login_error"));
                }

                @Override
                public void onCancel() {
                    Log.d("QQHelper", "onCancel");
                    SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity, "ft_qq_login_cancel"));
                }

                @Override
                public void onWarning(int code) {
                    Log.d("QQHelper", "onWarning" + code);
                }
            };
        } catch (Exception e) {
            // Any failure while creating the SDK or listener is only logged, so the instance still
            // exists with whatever fields were set before the exception.
            Log.d("QQHelper", e.toString());
        }
    }

    /**
     * Not synchronized. After onDestroy clears mHelper, the next call builds a new instance and
     * reads the app id and root activity again.
     */
    public static QQHelper getInstance() {
        if (mHelper == null) {
            mHelper = new QQHelper();
        }
        return mHelper;
    }

    public void login() {
        if (!isQQClientAvailableAndTip()) {
            return;
        }
        // An existing valid session is logged out first so that login starts a new authorization.
        if (mTencent.isSessionValid()) {
            mTencent.logout(SYSARO.getInstance().getRootActivity());
        }
        // Uses the LoginActivity instance from ActivityCollector with scope "all"; the result
        // reaches mLoginListener through onActivityResultData.
        mTencent.login(ActivityCollector.getActivity(LoginActivity.class), "all", mLoginListener);
    }

    /**
     * 分享信息到QQ聊天界面
     */
    public void shareQQChat(int type, String imageUrl, String title, String desc, String targetUrl){
        if (!isQQClientAvailableAndTip()) {
            return;
        }

        // The image is compressed to a local file before the branch, so both share kinds put its
        // path into the bundle.
        File cropFile = ImageUtils.bitmapCompressAndSaveNativeFile(SYSARO.getInstance().getRootActivity(), imageUrl, 5 * 1024, true);
        Bundle params = new Bundle();
        // Example: title "A", desc "" and any targetUrl fall to the image-only branch, because all
        // three must be non-empty for a link share.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(targetUrl)) {
            //只有这三个参数都有值的时候，才支持跳转链接
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", cropFile.getPath());
        } else {
            //只分享图片
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", cropFile.getPath());
        }

        params.putInt("cflag", 2);

        // Results go to the SYSARO callback with the caller's type: success and error are
        // reported, while a cancel reports nothing.
        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                SYSARO.getInstance().getCallback().shareSuccess(type);
            }

            @Override
            public void onError(UiError e) {
                SYSARO.getInstance().getCallback().shareFailure(type, "" + e.errorCode, e.errorMessage);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int code) {
                if (code == -19) { //QQ返回这个错误码表示，需要赋予读取sdcard中文件的权限
                    Log.w("SYSARO", "onWarning: 请授权手Q访问分享的文件的读取权限!", null);
                }
            }
        });
    }


    /**
     * 分享信息到QQ空间界面
     */
    public void shareQQZone(int type, String imageUrl, String title, String desc, String targetUrl) {
        if (!isQQClientAvailableAndTip()) {
            return;
        }
        Bundle params = new Bundle();
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                SYSARO.getInstance().getCallback().shareSuccess(type);
            }

            @Override
            public void onError(UiError e) {
                SYSARO.getInstance().getCallback().shareFailure(type, "" + e.errorCode, e.errorMessage);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int code) {
                if (code == -19) { //QQ返回这个错误码表示，需要赋予读取sdcard中文件的权限
                    Log.w("SYSARO", "onWarning: 请授权手Q访问分享的文件的读取权限!", null);
                }
            }
        };
        // Chooses among three cases: with image, title, desc and targetUrl all set it shares a
        // link to Qzone; with only an image it publishes that image; otherwise it publishes desc
        // as text.
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(targetUrl)) {
            //如果分享的链接不为空，则跳转到链接
            File cropFile = ImageUtils.bitmapCompressAndSaveNativeFile(SYSARO.getInstance().getRootActivity(), imageUrl, 5 * 1024, true);
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(cropFile.getPath());
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("targetUrl", targetUrl);
            params.putStringArrayList("imageUrl", imageList);
            mTencent.shareToQzone(mActivity, params, listener);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            File cropFile = ImageUtils.bitmapCompressAndSaveNativeFile(SYSARO.getInstance().getRootActivity(), imageUrl, 5 * 1024, true);
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(cropFile.getPath());
            params.putInt("req_type", 3);
            params.putStringArrayList("imageUrl", imageList);
            mTencent.publishToQzone(mActivity, params, listener);
        } else {
            //都没有的情况，只支持显示文字到说说
            params.putInt("req_type", 3);
            params.putString("summary", desc);
            mTencent.publishToQzone(mActivity, params, listener);
        }
    }


    /**
     * 根据token+appId+openId获取用户信息
     *
     * @param qq 根据qq登录返回的信息获取用户信息
     */
    public void getUserInfo(final QQ qq) {
        // Stores the login token and openid on mTencent before any profile or union id call;
        // getUnionId later reads the token back from mTencent, so it must run after this method.
        mTencent.setAccessToken(qq.getAccess_token(), qq.getExpires_in());
        mTencent.setOpenId(qq.getOpenid());
        UserInfo info = new UserInfo(ActivityCollector.getActivity(LoginActivity.class), mTencent.getQQToken());
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Only the nickname from the parsed profile is used, carried into getUnionId.
                QQInfo qqInfo = JSON.parseObject(response.toString(), QQInfo.class);
                getUnionId(qqInfo);
            }

            @Override
            public void onError(UiError uiError) {
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_qq_info_error"));
            }

            @Override
            public void onCancel() {
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_qq_info_cancel"));
            }

            @Override
            public void onWarning(int code) {

            }
        });
    }

    /**
     * 根据token+appId+openId获取腾讯unionId
     *
     * @param qqInfo 根据qq登录返回的信息获取的用户信息
     */
    public void getUnionId(final QQInfo qqInfo) {
        UnionInfo info = new UnionInfo(SYSARO.getInstance().getRootActivity(), mTencent.getQQToken());
        info.getUnionId(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                final String nickName = qqInfo.getNickname();
                final UnionInf unionInf = JSON.parseObject(response.toString(), UnionInf.class);
                // Looks up the configured QQ login way to send its id as login_way_id alongside
                // the nickname, union id and access token.
                AppConfigEntity.Way way = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_QQ);
                JsonObject params = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity())
                        .add("nickname", nickName)
                        .add("union_id", unionInf.getUnionId())
                        .add("token", mTencent.getAccessToken())
                        .add("login_way_id", way.getId());
                // The login request itself is not made here; the parameters are dispatched to
                // whatever observer is registered under the USER_QQ_LOGIN request name.
                ObserverManager.getInstance().DispatchObservers(URLConf.AccountURL.USER_QQ_LOGIN.getRequestObserverName(), params);
            }
            @Override
            public void onError(UiError uiError) {
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_qq_union_info_error"));
            }

            // Cancel and warning show the same union-info error toast as onError.
            @Override
            public void onCancel() {
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_qq_union_info_error"));
            }
            @Override
            public void onWarning(int code) {
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_qq_union_info_error"));
            }
        });
    }

    /**
     * 判断 qq 是否可用
     *
     * @param context 上下文
     * @return true/false
     */
    public boolean checkQQInstalled(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws when the package is not installed; any exception here is
            // treated as not installed and returns false.
            packageManager.getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks installation against the root activity and shows the ft_tip_qq_not_support toast when
     * QQ is missing; login and both share methods return early on false.
     */
    public boolean isQQClientAvailableAndTip() {
        if (!checkQQInstalled(SYSARO.getInstance().getRootActivity())) {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_tip_qq_not_support"));
            return false;
        }
        return true;
    }

    /**
     * 获取qq appId
     *
     * @return qqId
     */
    public String getQQAppId() {
        // An empty or null result disables QQ login in the constructor.
        return FTUtil.getAppConfigEntity().getThirdSDkAppId(AppConfigEntity.ThirdSDKType.QQ);
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // 登录及应用吧回调的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
        }
    }

    public void onDestroy() {
        // Also nulls every field, so this instance no longer refers to the activity, SDK instance
        // or listener.
        mHelper = null;
        mActivity = null;
        mTencent = null;
        mLoginListener = null;
    }
}
