/*
 * Covers pay, share and QR-scan flows for a player who is already logged in. setUp reuses initSdk,
 * logs in by one-key with a SIM, waits for both the game callback and the analytics user, then
 * clears CALLS so each test sees only its own callbacks. Pay tests open the cashier through
 * SYSARO.pay in openCashier. Share tests feed activity results or a WeChat response back into
 * SYSARO. Scan tests create a token on StandInServer, hand it to ScanCodeXActivity as the
 * scanner's result, and read the confirm request the server received.
 */
package com.sysaro.msdk;

import static com.sysaro.msdk.SdkTestSupport.called;
import static com.valtavo.xipuanalytics.AnalyticsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.sysaro.msdk.entity.RoleEntity;
import com.sysaro.msdk.ui.activity.PayActivity;
import com.sysaro.msdk.ui.activity.ScanCodeXActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SysaroPayShareScanTest {
    private Activity root;

    @Before
    public void setUp() throws Exception {
        root = SdkTestSupport.initSdk();
        SdkTestSupport.insertSim(root, "13700005555");
        SYSARO.getInstance().login(root);
        // Waiting for loginSuccess alone could let a test start before ParamUtil holds the user.
        await(() -> called("loginSuccess") && com.valtavo.xipuanalytics.util.ParamUtil.getUserModel() != null);
        SdkTestSupport.CALLS.clear();
    }

    @Test
    public void alipayAnswerThatIsNotPaidEndsInPayFailure() throws Exception {
        PayActivity cashier = openCashier();
        // openCashier passes 600 to pay, and it is shown as ¥6.00, which is 600 divided by 100
        // with two decimals.
        assertEquals("¥6.00", ((TextView) cashier.findViewById(SOCommonUtil.getRes4Id(cashier, "ft_tv_pay_amount"))).getText().toString());
        // The Alipay answer here is not a paid one, so the cashier reports payFailure and
        // finishes.
        cashier.getWindow().getDecorView().findViewWithTag("alipay_app").performClick();
        await(() -> called("payFailure"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void weChatPaySuccessReachesTheGameAndTheAnalytics() throws Exception {
        // WeChat pay needs an installed WeChat whose application metadata carries the open SDK
        // version entry. install gives no metadata, so the package is built here.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        shadowOf(root.getPackageManager()).installPackage(weChat);
        PayActivity cashier = openCashier();
        cashier.getWindow().getDecorView().findViewWithTag("wechat_app").performClick();
        // payConfirm marks the pay request being handed to WeChat. CALLS is then cleared so that
        // index 0 below is the success.
        await(() -> called("payConfirm"));
        SdkTestSupport.CALLS.clear();
        // The number of report requests already recorded is taken first, so the later wait needs a
        // new report rather than an old one.
        final int reports = StandInServer.requests("/v1/trade/report_succ_order").size();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        SdkTestSupport.fromWeChat(root, resp);
        // There is no await here: the success callback has already run during WXEntryActivity's
        // setup inside fromWeChat.
        assertTrue(SdkTestSupport.CALLS.get(0).startsWith("paySuccess {"));
        // trade_no is the game trade id that openCashier passed to pay.
        assertTrue(SdkTestSupport.CALLS.get(0).contains("\"trade_no\":\"game-trade-1\""));
        assertTrue(cashier.isFinishing());
        await(() -> StandInServer.requests("/v1/trade/report_succ_order").size() > reports);
        assertEquals("gem60", last("/v1/trade/report_succ_order").get("product_id"));
    }

    @Test
    public void shareGoesByTypeAndItsResultReachesTheGame() throws Exception {
        SdkTestSupport.install(root, "com.tencent.mobileqq");
        SdkTestSupport.install(root, "com.sina.weibo");
        // QQ sharing starts QQ for result with request code 10103. Returning ret 0 for that code
        // is recorded as shareSuccess on channel 10.
        SYSARO.getInstance().share(SYSARO.SHARE_QQ, "", "t", "c", "https://game.example/", "", "");
        assertEquals(10103, shadowOf(root).getNextStartedActivityForResult().requestCode);
        SYSARO.getInstance().onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("ret", 0));

        // The content argument travels as the intent's text extra. A result with Weibo error code
        // 2 is recorded as shareFailure on channel 30 with code 2.
        SYSARO.getInstance().share(SYSARO.SHARE_WEIBO, "", "t", "hello weibo", "", "", "");
        Intent weibo = shadowOf(root).getNextStartedActivityForResult().intent;
        assertEquals("hello weibo", weibo.getStringExtra("text"));
        SYSARO.getInstance().onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 2));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The transaction "21" comes back as the channel of the shareSuccess.
        resp.transaction = "21";
        SdkTestSupport.fromWeChat(root, resp);
        // The three results are asserted in arrival order: QQ, then Weibo, then WeChat.
        assertEquals("[shareSuccess 10, shareFailure 30 2, shareSuccess 21]", SdkTestSupport.CALLS.toString());

        // Sharing straight to 21 without WeChat installed must stop at the not-supported toast.
        SYSARO.getInstance().share(21, "", "t", "c", "", "", "");
        assertEquals(root.getString(SOCommonUtil.getRes4Str(root, "ft_tip_wechat_not_support")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanToConfirmAPcLogin() throws Exception {
        // A type 1 code leads to a confirm-login button. Clicking it sends a confirm request whose
        // result is "1", and the page finishes.
        String token = StandInServer.newQrCode(new JSONObject().put("qr_code_type", 1));
        ScanCodeXActivity scan = scanned(token);
        await(() -> scan.findViewById(SOCommonUtil.getRes4Id(scan, "btn_confirm_login")) != null);
        scan.findViewById(SOCommonUtil.getRes4Id(scan, "btn_confirm_login")).performClick();
        await(scan::isFinishing);
        assertEquals("1", confirmOf(token));
    }

    @Test
    public void scanToPayOnThePc() throws Exception {
        // A type 2 code is a PC payment. An amount of 1200 with currency ¥ shows as ¥12.00,
        // choosing Alipay sends a confirm with pay_way_id "11", and the pay then ends in the
        // ft_pay_failure toast.
        String token = StandInServer.newQrCode(new JSONObject().put("qr_code_type", 2).put("currency", "¥").put("amount", 1200)
                .put("role_name", "Hero").put("product_subject", "Gems").put("callback", "cb-1").put("pay_order_id", "PC-" + System.nanoTime()));
        ScanCodeXActivity scan = scanned(token);
        await(() -> scan.findViewById(SOCommonUtil.getRes4Id(scan, "tv_price")) != null);
        assertEquals("¥12.00", ((TextView) scan.findViewById(SOCommonUtil.getRes4Id(scan, "tv_price"))).getText().toString());
        scan.findViewById(SOCommonUtil.getRes4Id(scan, "btn_alipay")).performClick();
        await(() -> confirmOf(token) != null);
        assertEquals("11", last("/sdk/qr/confirm").get("pay_way_id"));
        await(() -> root.getString(SOCommonUtil.getRes4Str(root, "ft_pay_failure")).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scanToPayLetsTheOtherWayBeTriedAfterTheServerRefusesAnOrder() throws Exception {
        // no pay_order_id: the server knows no such order and refuses it
        String token = StandInServer.newQrCode(new JSONObject().put("qr_code_type", 2).put("currency", "¥").put("amount", 1200));
        // Order counts are taken before scanning, so the final check shows exactly one new Alipay
        // order.
        final int alipayOrders = StandInServer.requests("/sdk/pay/alipay_order").size();
        final int weChatOrders = StandInServer.requests("/sdk/pay/wechat_order").size();
        ScanCodeXActivity scan = scanned(token);
        await(() -> scan.findViewById(SOCommonUtil.getRes4Id(scan, "btn_alipay")) != null);
        scan.findViewById(SOCommonUtil.getRes4Id(scan, "btn_alipay")).performClick();
        // Each round moves the looper 500 ms, then clicks WeChat pay again until a WeChat order
        // request arrives. The refused Alipay attempt must leave the page usable for the other
        // way.
        await(() -> {
            shadowOf(scan.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // past the jitter guard
            scan.findViewById(SOCommonUtil.getRes4Id(scan, "btn_wechat_pay")).performClick();
            return StandInServer.requests("/sdk/pay/wechat_order").size() > weChatOrders;
        });
        assertEquals(alipayOrders + 1, StandInServer.requests("/sdk/pay/alipay_order").size());
    }

    @Test
    public void refusedCameraShowsTheRejectDialog() {
        SYSARO.getInstance().scanCode();
        ScanCodeXActivity scan = Robolectric.buildActivity(ScanCodeXActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        // The camera denial is delivered directly. The page must finish and still leave its
        // AlertDialog showing.
        scan.onRequestPermissionsResult(ScanCodeXActivity.REQUEST_PERMISSION, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scan.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private PayActivity openCashier() throws Exception {
        RoleEntity role = new RoleEntity();
        role.setServerid("s1");
        role.setServername("Server 1");
        role.setRoleid("r1");
        role.setRolename("Hero");
        role.setRolelevel("9");
        SYSARO.getInstance().pay(root, 600, "gem60", "60 Gems", "game-trade-1", 0, role);
        // pay may start the cashier later, so the wait peeks without consuming and the intent is
        // then taken and built.
        await(() -> shadowOf(root).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PayActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
    }

    /**
     * Grants the camera, which makes ScanCodeXActivity start a capture for result. The token is
     * then returned as SCAN_RESULT, as if a code had been scanned.
     */
    private ScanCodeXActivity scanned(String token) {
        SYSARO.getInstance().scanCode();
        ScanCodeXActivity scan = Robolectric.buildActivity(ScanCodeXActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        scan.onRequestPermissionsResult(ScanCodeXActivity.REQUEST_PERMISSION, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", token));
        return scan;
    }

    /**
     * Returns the result of the first confirm request for this token, or null while none has
     * arrived, so tests can await it.
     */
    private static String confirmOf(String token) {
        for (java.util.Map<String, String> request : StandInServer.requests("/sdk/qr/confirm")) {
            if (token.equals(request.get("qr_code_token"))) {
                return request.get("result");
            }
        }
        return null;
    }

    /**
     * Returns the most recent request to the path. If there is none, list.get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static java.util.Map<String, String> last(String path) {
        java.util.List<java.util.Map<String, String>> list = StandInServer.requests(path);
        return list.get(list.size() - 1);
    }
}
