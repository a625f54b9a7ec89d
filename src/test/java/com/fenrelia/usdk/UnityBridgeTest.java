package com.fenrelia.usdk;

import static com.valtavo.xipuanalytics.AnalyticsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.fenrelia.plugin.PlatformProxy;
import com.fenrelia.usdk.vendor.SdkCenterMgr;
import com.kwai.monitor.log.TurboAgent;
import com.startobj.util.common.SOCommonUtil;
import com.sysaro.msdk.SdkTestSupport;
import com.sysaro.msdk.ui.activity.PayActivity;
import com.sysaro.msdk.ui.activity.ScanCodeXActivity;
import com.sysaro.msdk.ui.activity.WebActivity;
import com.sysaro.msdk.util.FTUtil;
import com.unity3d.player.UnityPlayer;
import com.valtavo.xipuanalytics.AnalyticsTestSupport;
import com.valtavo.xipuanalytics.manager.XiPuThreadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

import standin.SecuritySdk;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private ActivityController<UsdkMainActivity> controller;
    private UsdkMainActivity game;

    @Before
    public void setUp() throws Exception {
        // SDK state and old Unity messages are cleared first, because unity() returns the first
        // message with a given code and a leftover one would satisfy the awaits.
        SdkTestSupport.reset();
        UnityPlayer.MESSAGES.clear();
        AnalyticsTestSupport.packAsKuaishou(org.robolectric.RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(UsdkMainActivity.class).setup();
        game = controller.get();
        // Configuration loads asynchronously, and waiting for three login ways ensures it has
        // replaced the initial empty AppConfigEntity before any test uses it.
        await(() -> FTUtil.getAppConfigEntity().getLoginWay().size() == 3);
    }

    @Test
    public void startAndLifecycleReachTheSdk() throws Exception {
        assertTrue(SdkCenterMgr.getPlatformProxy() instanceof PlatformProxy);
        assertTrue(TurboAgent.EVENTS.contains("onPageResume UsdkMainActivity"));
        controller.pause().stop().restart().start().resume();
        assertTrue(TurboAgent.EVENTS.contains("onPagePause UsdkMainActivity"));
        controller.pause().stop().destroy();
        // The private static pool is read through reflection; a null value after destroy shows
        // that teardown released the analytics request pool.
        Field pool = XiPuThreadManager.class.getDeclaredField("mSingleThreadPoolSDKRequest");
        pool.setAccessible(true);
        assertNull(pool.get(null));
    }

    @Test
    public void agreementLoginEnterGameAndLogout() throws Exception {
        call("showAgreement", "");
        Activity agreement = opened();
        // The agreement screen is hosted in LoginActivity, which opened() builds from the intent
        // the proxy started.
        agreement.findViewById(SOCommonUtil.getRes4Id(agreement, "ft_btn_agree")).performClick();
        assertEquals("{\"type\":\"agree\",\"state\":\"success\",\"isCallLeBian\":\"1\"}", unity(19).getString("data", ""));

        call("enterGame", "{}");
        // Before any login, enterGame is expected to answer with code 14; after login, the same
        // call answers with code 13.
        await(() -> unity(14) != null);

        // Login runs with an inserted SIM number, and its code 2 reply must contain the open id
        // that FTUtil now stores.
        SdkTestSupport.insertSim(game, "13600006666");
        call("login", "");
        await(() -> unity(2) != null);
        assertTrue(unity(2).getString("data", "").contains(FTUtil.getUserEntity().getOpenId()));

        call("enterGame", "{}");
        await(() -> unity(13) != null);
        call("logout", "");
        await(() -> unity(5) != null);
    }

    @Test
    public void ageTipsScanCodeAndSwitchLogin() throws Exception {
        call("ageTips", "");
        // ageTips only starts an activity carrying the view name SUITABLE_AGE_TIPS, and the test
        // checks that intent without building the activity.
        assertEquals("SUITABLE_AGE_TIPS", shadowOf(game).getNextStartedActivity().getStringExtra("viewName"));
        call("scanCode", "{}");
        assertEquals(ScanCodeXActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        login();
        // Messages are cleared after login so the awaited codes 5 and 2 can only come from
        // switchLogin. The looper is first advanced by 1500 ms, which runs main-thread work
        // delayed up to that long.
        UnityPlayer.MESSAGES.clear();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        call("switchLogin", "");
        await(() -> unity(5) != null && unity(2) != null);
    }

    @Test
    public void roleCallsReachTheServer() throws Exception {
        login();
        String role = "{\"roleId\":\"r7\",\"roleName\":\"Mage\",\"roleLevel\":3,\"serverId\":\"s2\",\"serverName\":\"Two\",\"viplevel\":\"1\"}";
        // All four role calls share one payload, and together they must produce reports whose
        // actions are exactly create, login, upgrade and set.
        for (String method : new String[]{"createRole", "uploadRole", "upgradeRole", "setGameRole"}) {
            call(method, role);
        }
        // Reports are sent asynchronously, so the test waits for at least four before reading
        // them.
        await(() -> StandInServer.requests("/sdk/role/report").size() >= 4);
        java.util.Set<String> actions = new java.util.HashSet<>();
        for (Map<String, String> report : StandInServer.requests("/sdk/role/report")) {
            actions.add(report.get("action"));
            assertEquals("Mage", report.get("role_name"));
            assertEquals("3", report.get("role_level"));
            assertEquals("0", report.get("remainder"));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("create", "login", "upgrade", "set")), actions);
    }

    @Test
    public void payAnsweredUnpaidIsPayFail() throws Exception {
        login();
        call("pay", "{\"productId\":\"gem60\",\"productName\":\"60 Gems\",\"payAmount\":\"600\",\"roleId\":\"r7\",\"serverId\":\"s2\"}");
        // The cashier intent appears asynchronously. The test then builds PayActivity from it and
        // clicks the view tagged alipay_app, expecting a code 10 message.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        cashier.getWindow().getDecorView().findViewWithTag("alipay_app").performClick();
        await(() -> unity(10) != null);
    }

    @Test
    public void shareResultsComeBackThroughTheGameActivity() throws Exception {
        // Both packages are registered as installed before sharing to type 10 and type "30". The
        // results are fed back into the game activity with receiveResult.
        SdkTestSupport.install(game, "com.tencent.mobileqq");
        SdkTestSupport.install(game, "com.sina.weibo");
        call("share", "{\"type\":10,\"title\":\"t\",\"content\":\"c\",\"url\":\"https://game.example/\"}");
        Intent qq = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(qq, Activity.RESULT_OK, new Intent().putExtra("ret", 0));
        call("share", "{\"type\":\"30\",\"content\":\"c\"}");
        Intent weibo = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(weibo, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 2));
        // The QQ result with ret 0 must give a success message under code 17, while Weibo's error
        // code 2 is passed through inside the code 18 payload.
        assertEquals("{\"state\":\"success\",\"type\":\"share\"}", unity(17).getString("data", ""));
        assertTrue(unity(18).getString("data", "").contains("\"code\":\"2\""));
    }

    @Test
    public void webPages() throws Exception {
        // Without a url no activity is started. With one, WebActivity is built from the intent,
        // and its close button must report community success under code 21.
        call("openCommnunityOrientation", "{\"orientation\":1}");
        assertNull(shadowOf(game).getNextStartedActivity());
        call("openCommnunityOrientation", "{\"url\":\"https://bbs.game.example/\",\"orientation\":1}");
        Intent community = shadowOf(game).getNextStartedActivity();
        assertEquals("https://bbs.game.example/", community.getStringExtra("url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, community).setup().get();
        page.findViewById(SOCommonUtil.getRes4Id(page, "ft_web_close")).performClick();
        assertEquals("{\"type\":\"community\",\"state\":\"success\"}", unity(21).getString("data", ""));

        call("openCommnunity", "https://news.game.example/");
        assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("orientation", 0));
        call("customWebView", "{\"url\":\"https://help.game.example/\",\"orientation\":2}");
        assertEquals("https://help.game.example/", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        call("openUserCenter", "vip");
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("url").contains("sdk/page/user_center?app_id=xpgame01"));
        // contactCustomer takes no argument, so it is invoked directly rather than through call(),
        // and the looper is idled by hand.
        SdkCenterMgr.getPlatformProxy().getClass().getMethod("contactCustomer").invoke(SdkCenterMgr.getPlatformProxy());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("url").contains("sdk/page/customer"));
        call("openSystemSetting", "wifi");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void exitDialogConfirmRunsTheBaseExit() throws Exception {
        call("exit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unity(7) != null);
        assertTrue(game.isFinishing());
    }

    @Test
    public void securitySdksAndEvents() throws Exception {
        call("AnoSDKIoctl", "{\"ioctId\":7,\"ioctStr\":\"a\"}");
        call("AnoSDKIoctl", "{\"ioctId\":\"7\",\"ioctStr\":\"b\"}");
        call("netSDK", "{\"roleId\":\"r7\",\"roleName\":\"Mage\",\"account\":\"acc\",\"roleServer\":\"Two\",\"serverId\":2,\"gameJson\":\"{}\"}");
        call("getCurrentYDRiskPerceptionData", "");
        assertEquals("ioctl 7 a", SecuritySdk.CALLS.get(0));
        assertEquals("ioctl 7 b", SecuritySdk.CALLS.get(1));
        assertEquals("netStart r7 Mage acc Two 2 {}", SecuritySdk.CALLS.get(2));
        assertTrue(SecuritySdk.CALLS.get(3).endsWith(unity(24).getString("data", "").replace("{\"mrData\":\"", "").replace("\"}", "")));

        // The event count is taken as a baseline because earlier work may already have posted
        // events; the seven calls must add exactly seven more.
        final int before = StandInServer.requests("/sdk/event").size();
        for (String method : new String[]{"trackEvent", "trackReYunEvent", "customEvent", "updateStartEvent", "updateEndEvent", "enterGameEvent", "loadingStartEvent"}) {
            call(method, "{\"event\":\"" + method + "\"}");
        }
        await(() -> StandInServer.requests("/sdk/event").size() == before + 7);
    }

    private void login() throws Exception {
        SdkTestSupport.insertSim(game, "13600007777");
        call("login", "");
        await(() -> unity(2) != null);
    }

    /**
     * Calls a proxy method by name with one string, as Unity's C# does, then runs the main looper.
     */
    private static void call(String method, String arg) throws Exception {
        // The proxy method is looked up by name with a single String parameter, so only methods of
        // that shape can be called through this helper.
        Object proxy = SdkCenterMgr.getPlatformProxy();
        proxy.getClass().getMethod(method, String.class).invoke(proxy, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject unity(int code) {
        for (String[] message : UnityPlayer.MESSAGES) {
            // message[2] holds the JSON payload. The first message with the requested code wins,
            // and null means none has arrived yet, which await keeps polling for.
            JsonObject json = Json.parse(message[2]).asObject();
            if (json.getInt("code", -1) == code) {
                return json;
            }
        }
        return null;
    }

    private Activity opened() {
        Intent next = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(com.sysaro.msdk.ui.activity.LoginActivity.class, next).setup().get();
    }
}
