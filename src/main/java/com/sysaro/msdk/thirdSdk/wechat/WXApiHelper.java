/*
 * Lazily created singleton that wraps the WeChat Open SDK API object, created and registered with
 * the WeChat app id from the app config. Login, pay and share each build one request and send it
 * only when the API object exists and WeChat is installed, which otherwise shows a toast. Login
 * and pay also require the installed WeChat to report a high enough API level. Responses come back
 * through handleIntent, which routes them to an IWXAPIEventHandler such as a WXBaseEntryActivity
 * subclass. onDestroy clears both the singleton and the API object, so the next getInstance builds
 * and registers a new one.
 */
package com.sysaro.msdk.thirdSdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.CommonCallBack;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.WechatPayEntity;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.ImageUtils;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiHelper {

    private static final String TAG = "WXApiHelper";
    /**
     * Public and static; onDestroy sets it back to null.
     */
    public static WXApiHelper mHelper;
    private IWXAPI mWxApi;
    /**
     * Sent as the scope of every login request, asking for user-info authorization.
     */
    private String WX_SCOPE = "snsapi_userinfo";
    /**
     * Sent as the state of every login request; WeChat returns it in the auth response.
     */
    private String WX_STATE = "sport_dict_wx_login";

    /**
     * With a null or empty app id, construction stops early and mWxApi stays null, so login, pay
     * and share then return without doing anything. Exceptions from creation or registration are
     * only logged.
     */
    private WXApiHelper() {
        String wxAppId = getWxAppId();
        if (wxAppId == null || wxAppId.isEmpty()) {
            return;
        }
        try {
            // Passes the Application rather than the root activity as context; false turns off the
            // SDK's app signature check.
            mWxApi = WXAPIFactory.createWXAPI(SYSARO.getInstance().getRootActivity().getApplication(), getWxAppId(), false);
            mWxApi.registerApp(getWxAppId());
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public static WXApiHelper getInstance() {
        if (mHelper == null) {
            mHelper = new WXApiHelper();
        }
        return mHelper;
    }

    public void doWxLogin() {
        if (mWxApi == null) {
            return;
        }

        if (!isWeChatAvailableAndTip()) {
            return;
        }

        // minimum supported WeChat API level
        if (mWxApi.getWXAppSupportAPI() < 620823808) {
            // Toasts that the installed WeChat is too old and sends nothing.
            Activity activity = SYSARO.getInstance().getRootActivity();
            SOToastUtil.toastShow(activity, SOCommonUtil.getRes4Str(activity, "ft_tip_wechat_lower"));
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = WX_SCOPE;
        req.state = WX_STATE;
        mWxApi.sendReq(req);
    }

    public void doWxPay(WechatPayEntity wechatPayEntity, CommonCallBack callBack) {
        if (mWxApi == null) {
            return;
        }

        if (!isWeChatAvailableAndTip()) {
            return;
        }

        if (mWxApi.getWXAppSupportAPI() < 620823808) {
            Activity activity = SYSARO.getInstance().getRootActivity();
            SOToastUtil.toastShow(activity, SOCommonUtil.getRes4Str(activity, "ft_tip_wechat_lower"));
            return;
        }

        // Runs only after every check passes and before the pay request is sent, so it signals
        // that the request is going out, not the payment outcome, which arrives in
        // WXBaseEntryActivity.payCallback.
        if (callBack != null) {
            callBack.onCallBack();
        }

        PayReq request = new PayReq();
        request.appId = getWxAppId();
        request.partnerId = wechatPayEntity.partnerId;
        request.prepayId = wechatPayEntity.prepayId;
        request.nonceStr = wechatPayEntity.nonceStr;
        // The timestamp comes from a getter, while the other fields are copied straight from the
        // entity.
        request.timeStamp = wechatPayEntity.getTimestamp();
        request.packageValue = wechatPayEntity.packageValue;
        request.sign = wechatPayEntity.sign;
        // A fixed string is passed as extData, which the SDK carries along with the pay request.
        request.extData = "app data";
        mWxApi.sendReq(request);
    }

    /**
     * Reads the id from the app config on every call, so the constructor, pay requests and shares
     * all use its current value.
     */
    public String getWxAppId() {
        AppConfigEntity appConfig = FTUtil.getAppConfigEntity();

        return appConfig.getThirdSDkAppId(AppConfigEntity.ThirdSDKType.WECHAT);
    }

    public void shareSceneSession(int requestCode, String imgUrl, String title, String describe, String webLink) {

        if (mWxApi == null) {
            return;
        }

        if (!isWeChatAvailableAndTip()) {
            return;
        }

        WXMediaMessage msg;
        // Picks one of three messages. A link card needs all four strings set. An image needs only
        // imgUrl. Anything else becomes text. For example, with imgUrl and webLink set but title
        // empty, the image branch is taken and the link is dropped.
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(describe) && !TextUtils.isEmpty(webLink)) {
            //链接
            Log.i(TAG, "lianjie: " + imgUrl);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webLink;
            msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = describe;
            // imgUrl is treated as a local file path; the decoded bitmap is compressed into
            // thumbnail bytes by the helper, with the arguments 32 and true.
            Bitmap thumb = BitmapFactory.decodeFile(imgUrl);
            msg.thumbData = ImageUtils.bitmapCompressAndConversionByteArray(thumb, 32, true);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            //图片
            Log.i(TAG, "imageUrl: " + imgUrl);

            // The image is first compressed and saved to a file by the helper, and that file's
            // path is then decoded into the bitmap that is sent.
            Bitmap bmp = BitmapFactory.decodeFile(ImageUtils.bitmapCompressAndSaveNativeFile(SYSARO.getInstance().getRootActivity(), imgUrl, 5120, true).getPath());
            WXImageObject imgObj = new WXImageObject(bmp);
            msg = new WXMediaMessage();

            msg.mediaObject = imgObj;
        } else {
            //文字
            WXTextObject textObj = new WXTextObject();
            // The text goes both into the text object and the message description.
            textObj.text = describe;
            msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = describe;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Carries the request code as a string. For example, 21 becomes "21", which
        // WXBaseEntryActivity.shareCallBack parses back into an int to report the result.
        req.transaction = "" + requestCode;
        req.message = msg;
        // The app id is also set as the request's user open id.
        req.userOpenId = getWxAppId();
        // request code 21 shares to the WeChat timeline
        if (requestCode == 21) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            // Any other request code, such as 20, shares to a chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        mWxApi.sendReq(req);
    }

    /**
     * Requires mWxApi to be set, with no null check here. After onDestroy, or with no app id, this
     * throws NullPointerException.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler listener) {
        return mWxApi.handleIntent(intent, listener);
    }


    public void onDestroy() {
        // Clearing the static instance makes the next getInstance run the constructor again,
        // including app registration.
        mHelper = null;
        mWxApi = null;
    }

    /**
     * Returns false after a toast when WeChat is not installed, and every caller then returns
     * without sending.
     */
    public boolean isWeChatAvailableAndTip() {
        if (!mWxApi.isWXAppInstalled()) {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(SYSARO.getInstance().getRootActivity(), "ft_tip_wechat_not_support"));
            return false;
        }
        return true;
    }

}
