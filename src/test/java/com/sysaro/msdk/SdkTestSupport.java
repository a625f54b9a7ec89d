/*
 * Builds the starting state for the SDK tests and records what the SDK hands back to the game.
 * reset empties every static singleton and list the tests touch. initSdk then runs SYSARO.init on
 * a fresh root activity with a Recorder and waits until the app config has arrived. The other
 * helpers shape the Robolectric device (SIM, installed packages) or replay a WeChat response into
 * WXEntryActivity. Every Recorder callback appends one string to the shared CALLS list, which
 * tests read through called or by position, so CALLS has to be cleared between phases whose order
 * is asserted.
 */
package com.sysaro.msdk;

import static com.valtavo.xipuanalytics.AnalyticsTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.fenrelia.usdk.wxapi.WXEntryActivity;
import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.thirdSdk.qq.QQHelper;
import com.sysaro.msdk.thirdSdk.wechat.WXApiHelper;
import com.sysaro.msdk.thirdSdk.yidun.YiDunSDK;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.util.FTUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valtavo.xipuanalytics.AnalyticsTestSupport;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SecuritySdk;

/**
 * Shared by the SDK tests: a game's root activity with SYSARO initialised as a game does it, and
 * a callback that records what reaches the game.
 */
public class SdkTestSupport {
    /**
     * The copy-on-write list lets called and await iterate it without a
     * ConcurrentModificationException even while a callback appends. Entries are the callback
     * name, followed by a space and the argument when there is one.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    /**
     * A new app whose root activity has run SYSARO.init and got the app config.
     */
    public static Activity initSdk() throws Exception {
        // reset runs before init so that this test's Recorder and config are not mixed with the
        // helpers, user and activities the previous test left in static fields.
        reset();
        Activity root = AnalyticsTestSupport.activity();
        SYSARO.getInstance().init(root, new Recorder());
        // reset put a blank AppConfigEntity in place, so a login-way list of three entries is the
        // sign that the config loaded by init has landed.
        await(() -> FTUtil.getAppConfigEntity().getLoginWay().size() == 3);
        return root;
    }

    /**
     * The SDK's per-process state as at launch.
     */
    public static void reset() throws Exception {
        AnalyticsTestSupport.newApp();
        CALLS.clear();
        SecuritySdk.CALLS.clear();
        // Dropping the cached QQ and WeChat helpers keeps nothing bound to the previous test's
        // app.
        QQHelper.mHelper = null;
        WXApiHelper.mHelper = null;
        // The YiDunSDK instance field is private, so it is cleared by reflection. If the field is
        // renamed, getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field yiDun = YiDunSDK.class.getDeclaredField("mInstance");
        yiDun.setAccessible(true);
        yiDun.set(null, null);
        FTUtil.setUserEntity(null);
        // The collector's private static list is emptied in place rather than replaced, so the
        // collector keeps the same list object.
        Field activities = ActivityCollector.class.getDeclaredField("mActivities");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        FTUtil.setAppConfigEntity(new com.sysaro.msdk.entity.AppConfigEntity());
    }

    /**
     * The device reports a ready SIM with this line number.
     */
    public static void insertSim(Context context, String number) {
        // Both the ready state and the number are set. The login tests rely on one-key login
        // succeeding with this and falling back to phone login without it.
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setLine1Number(number);
    }

    /**
     * Registers a bare PackageInfo with only a package name, which is enough for the package to
     * count as installed. It carries no application metadata, so the WeChat pay test builds its
     * own PackageInfo instead.
     */
    public static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * WeChat answers the app with this response: its entry activity starts with WeChat's intent.
     */
    public static WXEntryActivity fromWeChat(Activity root, BaseResp resp) {
        // The response is serialised into a bundle and sent as WeChat would send it, aimed at
        // WXEntryActivity. Robolectric only records the started intent, so that intent is taken
        // back and WXEntryActivity is built through setup, which handles the response during its
        // lifecycle. The activity is returned so tests can check isFinishing.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = root.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(root, args);
        return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
    }

    /**
     * Prefix match, so "loginSuccess" matches whatever JSON follows the name. A shorter prefix
     * such as "login" would also match loginFailure and loginCancel.
     */
    public static boolean called(String prefix) {
        for (String call : CALLS) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each callback appends its name plus its string or channel argument. shareFailure keeps the
     * channel and the code but drops info, so a failure on channel 30 with code "2" is recorded as
     * "shareFailure 30 2".
     */
    static class Recorder implements SYSAROCallback {
        public void loginSuccess(String result) { CALLS.add("loginSuccess " + result); }
        public void loginFailure() { CALLS.add("loginFailure"); }
        public void loginCancel() { CALLS.add("loginCancel"); }
        public void paySuccess(String res) { CALLS.add("paySuccess " + res); }
        public void payFailure() { CALLS.add("payFailure"); }
        public void payCancel() { CALLS.add("payCancel"); }
        public void payConfirm() { CALLS.add("payConfirm"); }
        public void gameEnter(String result) { CALLS.add("gameEnter " + result); }
        public void kickOutGame(String result) { CALLS.add("kickOutGame " + result); }
        public void logoutSuccess(String result) { CALLS.add("logoutSuccess " + result); }
        public void logoutFail(String result) { CALLS.add("logoutFail " + result); }
        public void refreshAccount(String result) { CALLS.add("refreshAccount " + result); }
        public void shareSuccess(int channel) { CALLS.add("shareSuccess " + channel); }
        public void shareFailure(int channel, String code, String info) { CALLS.add("shareFailure " + channel + " " + code); }
        public void userAgreementPass() { CALLS.add("userAgreementPass"); }
        public void userAgreementRefused() { CALLS.add("userAgreementRefused"); }
        public void openAgreement() { CALLS.add("openAgreement"); }
        public void closeCommunity() { CALLS.add("closeCommunity"); }
    }
}
