/*
 * Exercises the SDK's public calls end to end. It reads back the requests StandInServer recorded
 * per path, and the Kuaishou media events collected in TurboAgent.EVENTS. setUp gives every test a
 * fresh app through AnalyticsTestSupport.newApp. Tests that need the media reports pack the app as
 * Kuaishou before init and login. login returns only once the user model and access token are set.
 * Role ids, trade numbers and third-party ids carry System.nanoTime, because StandInServer keeps
 * its record across tests and counts must see only this test's requests.
 */
package com.valtavo.xipuanalytics;

import static com.valtavo.xipuanalytics.AnalyticsTestSupport.activity;
import static com.valtavo.xipuanalytics.AnalyticsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.kwai.monitor.log.TurboAgent;
import com.valtavo.startobj.util.string.SOStringUtil;
import com.valtavo.xipuanalytics.model.PayModel;
import com.valtavo.xipuanalytics.model.RoleModel;
import com.valtavo.xipuanalytics.util.ParamUtil;
import com.valtavo.xipuanalytics.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XiPuAnalyticsSDKTest {
    private Application app;
    /**
     * One singleton for every test. Only newApp's resets keep one test from seeing another's
     * state.
     */
    private final XiPuAnalyticsSDK sdk = XiPuAnalyticsSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        app = AnalyticsTestSupport.newApp();
    }

    @Test
    public void appStartLoadsAppIdAndChannelFromManifestElseDemo() {
        assertEquals("xpgame01", ParamUtil.getAppID());
        assertEquals("xp_official", ParamUtil.getChannel());

        // Dropping the channel meta-data and reloading should give the channel "demo" and debug
        // mode on.
        AnalyticsTestSupport.metaData(app).remove("xp_sdk_channel");
        ParamUtil.loadConfig(app);
        assertEquals("demo", ParamUtil.getChannel());
        assertTrue(ParamUtil.isDebug);
    }

    @Test
    public void initActivatesTheDeviceOnce() throws Exception {
        Activity activity = activity();
        // Taken before init, since the record still holds activations from earlier tests.
        final int before = StandInServer.requests("/v1/device/activate").size();
        sdk.init(activity);
        // the answer marks the device activated first, then stores its device id
        await(() -> StandInServer.requests("/v1/device/activate").size() > before && SPUtil.isActivate() && !SPUtil.getDeviceId().isEmpty());
        assertTrue(SPUtil.getDeviceId().startsWith("dev"));
        Map<String, String> sent = last("/v1/device/activate");
        assertEquals("xpgame01", sent.get("app_id"));
        // The kid sent must be the one stored under "xp_analytics_kid".
        assertEquals(SPUtil.getInstance().get("xp_analytics_kid", ""), sent.get("kid"));

        int activated = StandInServer.requests("/v1/device/activate").size();
        sdk.init(activity);
        // Four seconds with no new activation request counts as proof that the second init, on an
        // activated device, sends none.
        Thread.sleep(4000);
        assertEquals(activated, StandInServer.requests("/v1/device/activate").size());
    }

    @Test
    public void loginSetsTheUserAndRunsTheChannelsMediaReports() throws Exception {
        // Packed before login, so the login reports go to the Kuaishou media.
        AnalyticsTestSupport.packAsKuaishou(app);
        assertTrue(ParamUtil.isUseKS());
        login(activity());
        assertTrue(ParamUtil.getUserModel().getOpenid().startsWith("xp"));
        assertTrue(ParamUtil.getUserModel().is_report());
        await(() -> TurboAgent.EVENTS.contains("onAppActive") && TurboAgent.EVENTS.contains("onRegister"));
    }

    @Test
    public void rolesAreCheckedDedupedAndReported() throws Exception {
        AnalyticsTestSupport.packAsKuaishou(app);
        Activity activity = activity();
        login(activity);
        final String roleId = "r" + System.nanoTime();
        // A create with an empty name, then the same create twice. Only one create report for this
        // role is expected, and its name must be "Hero".
        sdk.createRole(activity, role(roleId, "", "1"));
        sdk.createRole(activity, role(roleId, "Hero", "1"));
        sdk.createRole(activity, role(roleId, "Hero", "1"));
        sdk.loginRole(activity, role(roleId, "Hero", "1"));
        sdk.upgradeRole(activity, role(roleId, "Hero", "2"));
        // Waits for the upgrade, the last call made, before checking the other counts.
        await(() -> count("/v1/user/role_upgrade", roleId) == 1);

        assertEquals(1, count("/v1/user/create_role", roleId));
        assertEquals(1, count("/v1/user/role_login", roleId));
        assertEquals("Hero", last("/v1/user/create_role").get("role_name"));
        assertEquals(ParamUtil.getAccessToken(), last("/v1/user/role_upgrade").get("accesstoken"));
        await(() -> TurboAgent.EVENTS.contains("onGameCreateRole Hero") && TurboAgent.EVENTS.contains("onGameUpgradeRole 2"));
    }

    @Test
    public void upgradeWithALevelThatIsNoNumberIsReportedOnceAndNotToTheMedia() throws Exception {
        AnalyticsTestSupport.packAsKuaishou(app);
        Activity activity = activity();
        login(activity);
        final String roleId = "r" + System.nanoTime();
        // "Lv.2" cannot be read as a number.
        sdk.upgradeRole(activity, role(roleId, "Hero", "Lv.2"));
        await(() -> count("/v1/user/role_upgrade", roleId) == 1);
        // a report the queue takes for failed comes again after 10 s
        Thread.sleep(11_000);
        assertEquals(1, count("/v1/user/role_upgrade", roleId));
        // Matches any event that contains the text, whatever level follows it.
        assertFalse(TurboAgent.EVENTS.toString().contains("onGameUpgradeRole"));
    }

    @Test
    public void payIsSignedAndReportedToTheMedia() throws Exception {
        AnalyticsTestSupport.packAsKuaishou(app);
        Activity activity = activity();
        login(activity);
        final String tradeNo = "t" + System.nanoTime();
        sdk.pay(activity, new PayModel.Builder().setAmount(600).setProduct_id("gem").setTrade_no(tradeNo)
                .setRoleModel(role("r1", "Hero", "3")).build());
        // last() fails on an empty list, so emptiness is checked first. The trade_no check skips
        // reports left by other tests.
        await(() -> !StandInServer.requests("/v1/trade/report_succ_order").isEmpty()
                && tradeNo.equals(last("/v1/trade/report_succ_order").get("trade_no")));

        Map<String, String> sent = last("/v1/trade/report_succ_order");
        // Expected sign: the MD5 of accesstoken, amount, app_id and timestamp as key=value pairs
        // joined by "&", in key order. The timestamp is taken from the request itself.
        assertEquals(SOStringUtil.Md5("accesstoken=" + ParamUtil.getAccessToken() + "&amount=600&app_id=xpgame01&timestamp="
                + sent.get("timestamp")), sent.get("sign"));
        assertEquals("r1", sent.get("role_id"));
        // An amount of 600 should reach the media as 6.0.
        assertTrue(TurboAgent.EVENTS.contains("onPay 6.0"));
    }

    @Test
    public void kidCallbackWaitsForTheOaid() throws Exception {
        final String[] kid = new String[1];
        sdk.init(activity());
        sdk.addKidCallBack(value -> kid[0] = value);
        // No time is allowed for the OAID beyond await's 10 s.
        await(() -> kid[0] != null);
        assertFalse(kid[0].isEmpty());
        assertEquals(SPUtil.getInstance().get("xp_analytics_kid", ""), kid[0]);
    }

    private void login(Activity activity) throws Exception {
        sdk.init(activity);
        // The third-party id is unique per call, and the third argument is null.
        sdk.login(activity, "third" + System.nanoTime(), null);
        await(() -> ParamUtil.getUserModel() != null && !ParamUtil.getAccessToken().isEmpty());
    }

    private static RoleModel role(String roleId, String name, String level) {
        return new RoleModel.Builder().setServerid("s1").setServername("Server 1").setRoleid(roleId)
                .setRolename(name).setRolelevel(level).build();
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> list = StandInServer.requests(path);
        // Throws IndexOutOfBoundsException when nothing was recorded for the path.
        return list.get(list.size() - 1);
    }

    private static int count(String path, String roleId) {
        int n = 0;
        for (Map<String, String> request : StandInServer.requests(path)) {
            // Requests for other roles, or with no role_id, are skipped.
            n += roleId.equals(request.get("role_id")) ? 1 : 0;
        }
        return n;
    }
}
