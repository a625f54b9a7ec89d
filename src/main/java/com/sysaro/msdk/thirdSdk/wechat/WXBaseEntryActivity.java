/*
 * Abstract base for the activity that WeChat responses return to. onBaseResp, which is not one of
 * the IWXAPIEventHandler methods, sorts a response by type into login, pay or share handling, and
 * each handler finishes the activity. On a successful login, the auth code is added to the common
 * parameters and dispatched to the WeChat login observer. Pay results are published as a state
 * string. Share results go to the SDK callback, using the request code recovered from the
 * transaction.
 */
package com.sysaro.msdk.thirdSdk.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.FTUtil;
import com.startobj.util.observer.ObserverManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Response types other than auth, pay and share are ignored, and the activity is left open.
     */
    public void onBaseResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                loginCallback(baseResp);
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                payCallback(baseResp);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                shareCallBack(baseResp);
                break;
            default:
                break;
        }
    }

    public void loginCallback(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                getWxLoginInfo(((SendAuth.Resp) baseResp).code);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝
                Toast.makeText(this, "拒绝授权微信登录", Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                // Any other error shows its numeric code in a toast.
                Toast.makeText(this, "错误码：" + baseResp.errCode, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    /**
     * Adds the auth code and the id of the WeChat login way to the common request parameters, then
     * dispatches them to the observer registered under the WeChat login URL's name; what happens
     * next is up to that observer.
     */
    private void getWxLoginInfo(String code) {

        JsonObject jsonObject = FTUtil.getCommonParams(this);

        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();
        AppConfigEntity.Way way = appConfigEntity.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_WX);
        jsonObject.add("code", code);
        jsonObject.add("login_way_id", way.getId());

        ObserverManager.getInstance().DispatchObservers(URLConf.AccountURL.USER_WX_LOGIN.getRequestObserverName(), jsonObject);
    }

    public void payCallback(BaseResp baseResp) {
        JsonObject jsonObject = Json.object();

        // Maps the result to a state: ERR_OK gives "success", ERR_USER_CANCEL gives "cancel", and
        // ERR_COMM or any other code gives "fail".
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                jsonObject.add("state", "success");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                jsonObject.add("state", "cancel");
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
            default:
                jsonObject.add("state", "fail");
                finish();
                break;
        }

        // finish() only schedules the activity to close, so this dispatch still runs after it, in
        // every case.
        ObserverManager.getInstance().DispatchObservers("PAY_STATUS_EVENT", jsonObject);
    }

    public void shareCallBack(BaseResp baseResp) {
        Log.i("------>", "we_errCode: " + baseResp.errCode);
        Log.i("------>", "we_errStr: " + baseResp.errStr);
        Log.i("------>", "we_transaction: " + baseResp.transaction);
        // The transaction is the string that WXApiHelper.shareSceneSession built from its request
        // code. For example, "21" gives 21.
        int requestCode = Integer.parseInt(baseResp.transaction);
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SYSARO.getInstance().getCallback().shareSuccess(requestCode);
        } else {
            // The numeric error code is passed on as a string, together with the SDK's error text.
            SYSARO.getInstance().getCallback().shareFailure(requestCode, baseResp.errCode + "", baseResp.errStr);
        }
        finish();
    }

}
