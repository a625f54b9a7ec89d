/*
 * Turns requests from Unity, mostly JSON strings, into calls on the SYSARO singleton, and turns
 * the SDK's callback events back into action codes through NativeToUnity. OnCreate registers a
 * single callback object with the SDK. Each lifecycle override then passes its activity event on
 * to the SDK after the base class has handled it. Most request methods post their SDK call to the
 * UI thread with runOnUiThread, so JSON errors inside those runnables are thrown on that thread,
 * not on the caller's. Role data is built either from a KPayInfo for payments or from JSON through
 * getJsonValueString, and every path shares the inherited mActivity.
 */
package com.fenrelia.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.RoleEntity;
import com.fenrelia.usdk.vendor.IAction;
import com.fenrelia.usdk.vendor.KPayInfo;
import com.fenrelia.usdk.vendor.PlatformProxyBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Bridges the game's string-based calls to SYSARO and reports SDK callbacks back to Unity through
 * NativeToUnity with an action code and, where present, a JSON or SDK result string.
 */
public class PlatformProxy extends PlatformProxyBase {

    @Override
    public void OnCreate(Activity activity, Bundle savedInstanceState) {
        // Keep the base call first, because init reads mActivity right after it.
        super.OnCreate(activity, savedInstanceState);
        // Result callbacks pass the SDK's result string through unchanged, and payment failure,
        // cancel and confirm send only a code; loginFailure and loginCancel send nothing to Unity.
        SYSARO.getInstance().init(mActivity, new SYSAROCallback() {
            @Override
            public void loginSuccess(String result) {
                NativeToUnity(IAction.ActionErrorCode.LoginSuccess,result);
            }

            @Override
            public void loginFailure() {

            }

            @Override
            public void loginCancel() {
            }

            @Override
            public void paySuccess(String res) {
                NativeToUnity(IAction.ActionErrorCode.PaySuccess,res);
            }

            @Override
            public void payFailure() {
                NativeToUnity(IAction.ActionErrorCode.PayFail);
            }

            @Override
            public void payCancel() {
                NativeToUnity(IAction.ActionErrorCode.PayCancel);
            }

            @Override
            public void payConfirm() {
                NativeToUnity(IAction.ActionErrorCode.PayProgress);
            }

            @Override
            public void gameEnter(String result) {
                NativeToUnity(IAction.ActionErrorCode.EnterGame,result);
            }

            @Override
            public void kickOutGame(String result) {
                NativeToUnity(IAction.ActionErrorCode.KickOutGame,result);
            }

            @Override
            public void logoutSuccess(String result) {
                NativeToUnity(IAction.ActionErrorCode.LogoutFinish,result);
            }

            // A failed logout is reported with the same LogoutFinish code as a successful one, so
            // Unity can tell the two apart only by the result string.
            @Override
            public void logoutFail(String result) {
                NativeToUnity(IAction.ActionErrorCode.LogoutFinish,result);
            }

            @Override
            public void refreshAccount(String result) {
                NativeToUnity(IAction.ActionErrorCode.RefreshAccount,result);
            }

            @Override
            public void shareSuccess(int channel) {
                // The channel argument is dropped, so the payload is always
                // {"state":"success","type":"share"}.
                JsonObject jsonObject = Json.object();
                jsonObject.add("state","success").add("type","share");
                NativeToUnity(IAction.ActionErrorCode.ShareSuccess,jsonObject.toString());
            }

            @Override
            public void shareFailure(int channel,String code,String info) {
                JsonObject jsonObject = Json.object();
                // Unity tells this apart from a share success by the ShareFailure code and the
                // "failure" type, since "state" is also "success" here; code and info are copied
                // as given.
                jsonObject.add("state","success").add("type","failure")
                        .add("code",code).add("errmsg",info);
                NativeToUnity(IAction.ActionErrorCode.ShareFailure,jsonObject.toString());
            }

            @Override
            public void userAgreementPass() {
                JsonObject jsonObject = Json.object();
                jsonObject.add("type","agree");
                jsonObject.add("state","success");
                jsonObject.add("isCallLeBian","1");
                NativeToUnity(IAction.ActionErrorCode.AgreementAgree,jsonObject.toString());
            }

            @Override
            public void userAgreementRefused() {
                // Refusing the agreement sends nothing to Unity: SDK resources are released with
                // an empty argument and the activity is closed.
                releaseSdkResource("");
                mActivity.finish();
            }

            @Override
            public void openAgreement() {
                // When the SDK opens its agreement page, the host activity's own onPause and
                // onWindowFocusChanged(false) are run by reflection, so the game acts as if it had
                // lost focus.
                UskMainActivtyRef("onPause");
                UskMainActivtyRef("onWindowFocusChanged",false);
            }

            @Override
            public void closeCommunity() {
                JsonObject jsonObject = Json.object();
                jsonObject.add("type","community");
                jsonObject.add("state","success");
                NativeToUnity(IAction.ActionErrorCode.CommunityClose,jsonObject.toString());
            }
        });
    }

    /**
     * getDeclaredMethod searches only the runtime class of mActivity and not its superclasses, so
     * a method the activity inherits without overriding is not found. setAccessible lets private
     * or protected methods be called. Every lookup or call failure is printed and swallowed, so
     * the caller sees a silent no-op.
     */
    public void UskMainActivtyRef(String actionName){
        Class cls = mActivity.getClass();
        try {
            Method method = cls.getDeclaredMethod(actionName);
            method.setAccessible(true);
            method.invoke(mActivity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void UskMainActivtyRef(String actionName,boolean value){
        Class cls = mActivity.getClass();
        try {
            // Boolean.TYPE matches a primitive boolean parameter only, so a method declared with a
            // Boolean wrapper parameter is not found; invoke boxes value and the call unboxes it.
            Method method = cls.getDeclaredMethod(actionName,Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(mActivity,value);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle override below runs the base handler first and then passes the same event to
     * the SDK.
     */
    @Override
    protected void OnStart() {
        super.OnStart();
        SYSARO.getInstance().onStart(mActivity);
    }

    @Override
    protected void OnRestart() {
        super.OnRestart();
        SYSARO.getInstance().onRestart(mActivity);
    }

    @Override
    protected void OnResume() {
        super.OnResume();
        SYSARO.getInstance().onResume(mActivity);
    }

    @Override
    protected void OnNewIntent(Intent intent) {
        super.OnNewIntent(intent);
        SYSARO.getInstance().onNewIntent(intent);
    }

    @Override
    protected void OnPause() {
        super.OnPause();
        SYSARO.getInstance().onPause(mActivity);
    }

    @Override
    protected void OnStop() {
        super.OnStop();
        SYSARO.getInstance().onStop(mActivity);
    }

    @Override
    public void OnDestroy() {
        super.OnDestroy();
        SYSARO.getInstance().onDestroy(mActivity);
    }


    @Override
    protected void OnActivityResult(int requestCode, int resultCode, Intent data) {
        super.OnActivityResult(requestCode, resultCode, data);
        SYSARO.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void trackReYunEvent(String jsonJString) {
        SYSARO.getInstance().trackTrackingIOEvent(jsonJString);
    }

    public void trackEvent(String jsonJString) {
        SYSARO.getInstance().trackTrackingIOEvent(jsonJString);
    }

    public void customEvent(final String jsonJString) {
        // The DotEventSend forwards run on the calling thread without posting to the UI thread.
        DotEventSend.customEvent(jsonJString);
    }

    public void updateStartEvent(final String jsonJString) {
        DotEventSend.updateStart(jsonJString);
    }

    public void updateEndEvent(final String jsonJString) {
        DotEventSend.updateEnd(jsonJString);
    }

    /**
     * Unlike its neighbours this is static, so it can be called without a PlatformProxy instance.
     */
    public static void enterGameEvent(final String jsonJString) {
        DotEventSend.enterGame(jsonJString);
    }

    public void loadingStartEvent(final String jsonJString) {
        DotEventSend.loadingStart(jsonJString);
    }

    @Override
    public void login(String extra) {
        // The SDK login is posted to the UI thread after the base login, and its outcome arrives
        // later through the loginSuccess callback, not as a return value.
        super.login(extra);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().login(mActivity);
            }
        });
    }

    @Override
    public void ageTips(String content) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The content argument is not used.
                SYSARO.getInstance().ageAgreementTips(mActivity);
            }
        });
    }

    @Override
    public void logout(String extra) {
        super.logout(extra);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SYSARO.getInstance().logoutGame();
                }
            });
    }

    public void enterGame( final String jsonString) {
        // The parse runs on the calling thread, so malformed JSON throws here and enterGame is
        // never posted.
        JsonObject jsonObject = Json.parse(jsonString).asObject();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().enterGame();
            }
        });
    }

    public void netSDK( final String jStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Missing string keys become "" and a missing serverId becomes 0. For example,
                // {"roleId":"r1","serverId":7} calls netSDK("r1","","","",7,""). A serverId sent
                // as a JSON string makes getInt throw on the UI thread.
                JsonObject jsonObject = Json.parse(jStr).asObject();
                final String roleId = jsonObject.getString("roleId", "");
                final String roleName = jsonObject.getString("roleName", "");
                final String accId = jsonObject.getString("account", "");
                final String serverName = jsonObject.getString("roleServer", "");
                final String gameParams = jsonObject.getString("gameJson", "");
                int appId = jsonObject.getInt("serverId", 0);
                SYSARO.getInstance().netSDK(roleId, roleName, accId, serverName, appId, gameParams);
            }
        });
    }

    public void scanCode( final String jsonJString) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().scanCode();
            }
        });
    }

    public void openCommnunity(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This overload always passes orientation 2.
                SYSARO.getInstance().openCommunity(url, 2);
            }
        });
    }

    public void openCommnunity(final String url, final int orientation) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().openCommunity(url, orientation);
            }
        });
    }

    @Override
    public void openCommnunityOrientation(final String jsonString) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing or empty url opens nothing, and orientation defaults to 1.
                // openCommnunity posts again, but runOnUiThread runs at once when it is already on
                // the UI thread.
                JsonObject jsonObject = Json.parse(jsonString).asObject();
                String url = jsonObject.getString("url","");
                if (url.isEmpty()){
                    return;
                }
                int orientation = jsonObject.getInt("orientation",1);
                openCommnunity(url,orientation);
            }
        });
    }

    @Override
    public void customWebView(final String jsonString) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same parsing rules as openCommnunityOrientation, except that the SDK's customer
                // web view is opened directly.
                JsonObject jsonObject = Json.parse(jsonString).asObject();
                String url = jsonObject.getString("url","");
                if (url.isEmpty()){
                    return;
                }
                int orientation = jsonObject.getInt("orientation",1);
                SYSARO.getInstance().openCustomerWebView(url,orientation);
            }
        });
    }

    public void AnoSDKIoctl(String jsonJString) {
        JsonObject jsonObject = Json.parse(jsonJString).asObject();
        // ioctId may be a JSON number or a numeric string, so {"ioctId":"5"} and {"ioctId":5} both
        // give 5. A non-numeric string throws NumberFormatException and a missing key throws
        // NullPointerException, both on the calling thread because nothing is posted.
        int ioctId = jsonObject.get("ioctId").isNumber() ? jsonObject.get("ioctId").asInt() : Integer.valueOf(jsonObject.get("ioctId").asString());
        String ioctStr = jsonObject.getString("ioctStr", "");
        SYSARO.getInstance().AnoSDKIoctl(ioctId, ioctStr);
    }

    public void openSystemSetting(String type) {
        // The type string goes to the SDK unchanged on the calling thread.
        SYSARO.getInstance().openSystemSetting(type);
    }

    public void facebookEvent(String jsonJString) {
    }

    public void adjustEvent(String jsonJString) {
    }

    public void updateElexUserInfo(String jsonJString) {
    }

    public void setPushParam(String pushJson) {
    }

    public void makeUpOrder(String jsonJString) {
    }

    public void unregisterPush(String pushJson) {
    }

    public void registerPush(String jsonJString) {
    }

    public void contactCustomer() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().connectCustomer();
            }
        });
    }

    @Override
    public void getCurrentYDRiskPerceptionData(String noUse) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mrData = SYSARO.getInstance().getCurrentYDRiskPerceptionData();
                JsonObject jsonParam = Json.object();
                jsonParam.set("mrData", mrData);
                NativeToUnity(IAction.ActionErrorCode.QueryYidunResult, jsonParam.toString());
            }
        });
    }

    /**
     * Seven fields are copied from the pay info as they are, with no defaults, unlike
     * getRoleEntity, which turns empty vip level and remainder into "0".
     */
    protected static RoleEntity createRoleEntry(KPayInfo payInfo) {
        RoleEntity roleEntry = new RoleEntity();
        roleEntry.setServerid(payInfo.serverId);
        roleEntry.setServername(payInfo.serverName);
        roleEntry.setRoleid(payInfo.roleId);
        roleEntry.setRolename(payInfo.roleName);
        roleEntry.setRolelevel(payInfo.roleLevel);
        roleEntry.setViplevel(payInfo.vipLevel);
        roleEntry.setRemainder(payInfo.balance);
        return roleEntry;
    }


    @Override
    public void pay(final String jsonJString) {
        // The pay info is built on the calling thread, before anything is posted.
        final KPayInfo payInfo = new KPayInfo(jsonJString);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null trade number is replaced with the current millisecond time as a
                // decimal string, so each such order gets a time-based number.
                if (TextUtils.isEmpty(payInfo.gameTradeNo)) {
                    payInfo.gameTradeNo = String.valueOf(System.currentTimeMillis());
                }
                RoleEntity roleEntry = createRoleEntry(payInfo);
                // payAmount must be a plain integer string: "600" passes 600, while "6.00" or ""
                // throws NumberFormatException inside the runnable, and the SDK pay is not
                // reached.
                SYSARO.getInstance().pay(mActivity, Integer.parseInt(payInfo.payAmount), payInfo.productId, payInfo.productName, payInfo.gameTradeNo, payInfo.forReview, roleEntry);
            }
        });
    }

    @Override
    public void openUserCenter(final String content) {
        super.openUserCenter(content);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The user center is always shown with orientation 2, and the raw content is
                // passed as its extra.
                SYSARO.getInstance().showGameCenter(2, content);
            }
        });
    }

    @Override
    public void openUserCenterOrientation(final String jsonString) {
        super.openUserCenterOrientation(jsonString);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // orientation defaults to 1 and extra defaults to "" when the keys are missing.
                JsonObject jsonObject = Json.parse(jsonString).asObject();
                int orientation = jsonObject.getInt("orientation", 1);
                String extra = jsonObject.getString("extra", "");
                SYSARO.getInstance().showGameCenter(orientation, extra);
            }
        });
    }

    @Override
    public void exit(final String jsonJString) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The base exit runs only when the SDK calls the click listener, so closing the
                // prompt some other way leaves the game running. PlatformProxy.super is needed
                // because inside the anonymous listener a plain super would refer to the
                // listener's own superclass.
                SYSARO.getInstance().exitShow(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformProxy.super.exit(jsonJString);
                    }
                });
            }
        });
    }

    @Override
    public void share(String jsonStr) {
        // Any exception is swallowed, for example a missing "type" (NullPointerException) or a
        // non-numeric type string, so the share is dropped and Unity gets no share callback.
        try {
            JsonObject jsonObject = Json.parse(jsonStr).asObject();
            String imgPath = jsonObject.getString("imgPath", "");
            JsonValue value = jsonObject.get("type");
            // type may be a number or a numeric string, so "2" and 2 both give 2.
            int shareType = value.isNumber()?value.asInt():Integer.valueOf(value.asString());
            String title = jsonObject.getString("title", "");
            String content = jsonObject.getString("content", "");
            String url = jsonObject.getString("url", "");
            String downUrl = jsonObject.getString("groupSection", "");
            String codeId = jsonObject.getString("groupName", "");
            // groupName is passed as codeId ahead of groupSection as downUrl, so the key order
            // differs from the argument order.
            SYSARO.getInstance().share(shareType, imgPath, title, content, url, codeId,downUrl);
        } catch (Exception ignored) {}
    }

    public void showAllFAQSections(String entranceId) {
    }

    public String getAppFlyerUUID() {
        return "";
    }

    public void ScoreForApp(String jsonJString) {
    }

    @Override
    public void delAccount(String jsonJString) {
    }

    public void upsertAccounts(String jsonJString) {
    }

    /**
     * Strings are returned as they are and numbers pass through asInt, so {"k":30} gives "30". A
     * missing key, JSON null, boolean, array or object gives "". A non-integer or out-of-range
     * number such as 1.5 makes asInt throw NumberFormatException.
     */
    public String getJsonValueString(JsonObject jsonObject,String key){
        JsonValue value = jsonObject.get(key);
        String strValue = "";
        if (null != value && !value.isNull()){
            if (value.isString()){
                strValue = value.asString();
            }else if (value.isNumber()){
                strValue = String.valueOf(value.asInt());
            }
        }
        return strValue;
    }

    public RoleEntity getRoleEntity(final String content){
        // content must be a JSON object, or parse or asObject throws. The keys are read with the
        // exact spelling used here, including "viplevel" and "remainder".
        JsonObject jsonObject = Json.parse(content).asObject();
        RoleEntity roleEntity = new RoleEntity();
        String roleId = getJsonValueString(jsonObject,"roleId");
        String roleName = getJsonValueString(jsonObject,"roleName");
        String roleLevel = getJsonValueString(jsonObject,"roleLevel");
        String serverName = getJsonValueString(jsonObject,"serverName");
        String serverId = getJsonValueString(jsonObject,"serverId");
        String vipLevel = getJsonValueString(jsonObject,"viplevel");
        String balance = getJsonValueString(jsonObject,"remainder");

        // Only vip level and remainder fall back to "0"; the other fields stay "" when they are
        // absent.
        vipLevel = vipLevel.isEmpty()?"0":vipLevel;
        balance = balance.isEmpty()?"0":balance;

        roleEntity.setRoleid(roleId);
        roleEntity.setRolename(roleName);
        roleEntity.setRolelevel(roleLevel);
        roleEntity.setServername(serverName);
        roleEntity.setServerid(serverId);
        roleEntity.setViplevel(vipLevel);
        roleEntity.setRemainder(balance);

        return  roleEntity;
    }

    public void switchLogin(String content){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The content argument is not used.
                SYSARO.getInstance().switchLogin(mActivity);
            }
        });
    }

    @Override
    public void createRole(final String content) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The role JSON is parsed inside the runnable, so bad input throws on the UI
                // thread before createRole is reached.
                RoleEntity roleEntity = getRoleEntity(content);
                SYSARO.getInstance().createRole(mActivity,roleEntity);
            }
        });
    }

    @Override
    public void uploadRole(final String content) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // uploadRole reports the role to the SDK through loginRole.
                RoleEntity roleEntity = getRoleEntity(content);
                SYSARO.getInstance().loginRole(mActivity,roleEntity);
            }
        });
    }

    @Override
    public void upgradeRole(final String content) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built by the same getRoleEntity rules as createRole, then passed to upgradeRole.
                RoleEntity roleEntity = getRoleEntity(content);
                SYSARO.getInstance().upgradeRole(mActivity,roleEntity);
            }
        });
    }

    @Override
    public void setGameRole(final String content) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other role calls, setGameRole takes no activity argument.
                RoleEntity roleEntity = getRoleEntity(content);
                SYSARO.getInstance().setGameRole(roleEntity);
            }
        });
    }

    @Override
    public void showAgreement(String loginParams) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loginParams argument is not used.
                SYSARO.getInstance().showAgreementDialog(mActivity);
            }
        });
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SYSARO.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
