/*
 * Wraps the analytics SDK in a lazily created singleton so the rest of the code can report
 * activity lifecycle, account login, role creation, role login, role level-up and payment events
 * to it. Every method returns without calling the SDK when it has no activity. init and login do
 * not take an activity parameter; they read the root activity from SYSARO instead. Role data is
 * converted from RoleEntity to the SDK's RoleModel through toRoleModel before it is sent.
 * getXiPuId registers a listener that passes the SDK's kid value on to the caller's callback.
 */
package com.sysaro.msdk.thirdSdk.xipu;

import android.app.Activity;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.entity.RoleEntity;
import com.valtavo.xipuanalytics.XiPuAnalyticsSDK;
import com.valtavo.xipuanalytics.callback.XiPuAnalyticsKidCallback;
import com.valtavo.xipuanalytics.model.PayModel;
import com.valtavo.xipuanalytics.model.RoleModel;

public class XiPuSDK {

    private static XiPuSDK instance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building an instance.
     */
    public static XiPuSDK getInstance() {
        if (instance == null) {
            synchronized (XiPuSDK.class) {
                if (instance == null) {
                    instance = new XiPuSDK();
                }
            }
        }
        return instance;
    }

    public void init() {
        // If no root activity is set yet, the SDK is simply not initialized, and nothing here
        // retries it later.
        Activity activity = SYSARO.getInstance().getRootActivity();
        if (activity == null) return;
        XiPuAnalyticsSDK.getInstance().init(activity);
    }

    public void onResume(Activity activity) {
        if (activity == null) return;
        XiPuAnalyticsSDK.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        if (activity == null) return;
        XiPuAnalyticsSDK.getInstance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        if (activity == null) return;
        XiPuAnalyticsSDK.getInstance().onDestroy(activity);
    }

    public void login(String openId) {
        Activity activity = SYSARO.getInstance().getRootActivity();
        if (activity == null) return;
        XiPuAnalyticsSDK.getInstance().login(activity, openId, null);
    }

    public void createRole(Activity activity, RoleEntity role) {
        if (activity == null) return;
        XiPuAnalyticsSDK.getInstance().createRole(activity, toRoleModel(role));
    }

    public void loginRole(Activity activity, RoleEntity role) {
        if (activity == null) return;
        XiPuAnalyticsSDK.getInstance().loginRole(activity, toRoleModel(role));
    }

    public void upgradeRole(Activity activity, RoleEntity role) {
        if (activity == null) return;
        XiPuAnalyticsSDK.getInstance().upgradeRole(activity, toRoleModel(role));
    }

    public void pay(Activity activity,
                    RoleEntity role,
                    String productId,
                    String orderId,
                    int amount) {
        if (activity == null) return;
        // A null role ends the call before toRoleModel, which reads every field through the role's
        // getters.
        if (role == null) return;
        // amount is passed through unchanged, and productId and orderId become the record's
        // product id and trade number.
        PayModel pay = new PayModel.Builder()
                .setRoleModel(toRoleModel(role))
                .setAmount(amount)
                .setProduct_id(productId)
                .setTrade_no(orderId)
                .build();
        XiPuAnalyticsSDK.getInstance().pay(activity, pay);
    }

    /**
     * Copies seven fields one-to-one into a new RoleModel: server id and name, role id, name and
     * level, VIP level, and remainder. role must not be null.
     */
    public RoleModel toRoleModel(RoleEntity role) {
        return new RoleModel.Builder()
                .setServerid(role.getServerid())
                .setServername(role.getServername())
                .setRoleid(role.getRoleid())
                .setRolename(role.getRolename())
                .setRolelevel(role.getRolelevel())
                .setViplevel(role.getViplevel())
                .setRemainder(role.getRemainder())
                .build();
    }

    /**
     * Receives the kid value that getXiPuId forwards from the analytics SDK.
     */
    public interface XiPuIdCallBack {
        void onKid(String kid);
    }

    public void getXiPuId(XiPuIdCallBack callBack) {

        // Each call adds one more listener to the SDK. The listener captures callBack, so callBack
        // must be non-null whenever the SDK reports a kid.
        XiPuAnalyticsSDK.getInstance().addKidCallBack(new XiPuAnalyticsKidCallback() {
            @Override
            public void onKid(String kid) {
                callBack.onKid(kid);
            }
        });
    }
}
