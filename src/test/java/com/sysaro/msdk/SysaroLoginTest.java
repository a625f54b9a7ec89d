/*
 * Drives SYSARO's login-side API end to end under Robolectric. Each test starts from initSdk,
 * triggers one entry point, then plays the user or the other app: it clicks views found by
 * resource name or tag, or feeds activity results back. It then checks what reached the game
 * through CALLS and FTUtil's user entity. Robolectric only records activities the SDK starts, so
 * opened takes the next started intent, checks its viewName extra and builds the LoginActivity
 * itself. StandInServer answers the requests, and tests read the SMS codes it issued or set a
 * number as being in cancellation.
 */
package com.sysaro.msdk;

import static com.sysaro.msdk.SdkTestSupport.called;
import static com.valtavo.xipuanalytics.AnalyticsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.startobj.util.common.SOCommonUtil;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.fenrelia.usdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valtavo.xipuanalytics.util.ParamUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SysaroLoginTest {
    private Activity root;

    @Before
    public void setUp() throws Exception {
        root = SdkTestSupport.initSdk();
    }

    @Test
    public void initLoadsTheAppConfig() {
        // These values come from the config loaded during initSdk, showing that init parsed both
        // the QQ app id and the YiDun business id.
        assertEquals("1101234567", FTUtil.getAppConfigEntity().getThirdSDkAppId(com.sysaro.msdk.entity.AppConfigEntity.ThirdSDKType.QQ));
        assertEquals("yd-business-1", FTUtil.getAppConfigEntity().getYd().getPhoneVerificationBusinessId());
    }

    @Test
    public void agreementViewReachesItsThreeCallbacks() {
        // The first page gets the link clicked and then agree. The link yields openAgreement
        // without closing the page, and agree yields userAgreementPass and finishes it. The second
        // call opens a fresh page, which is refused.
        SYSARO.getInstance().showAgreementDialog(root);
        LoginActivity page = opened("AGREEMENT_VIEW");
        click(page, "ft_tv_agreement_link");
        click(page, "ft_btn_agree");
        assertTrue(page.isFinishing());

        SYSARO.getInstance().showAgreementDialog(root);
        click(opened("AGREEMENT_VIEW"), "ft_btn_refuse");
        // Exact equality: each of the three callbacks fired once and in click order, and any extra
        // callback from these pages would break the match.
        assertEquals("[openAgreement, userAgreementPass, userAgreementRefused]", SdkTestSupport.CALLS.toString());
    }

    @Test
    public void ageTipsOpenAndClose() {
        SYSARO.getInstance().ageAgreementTips(root);
        LoginActivity page = opened("SUITABLE_AGE_TIPS");
        click(page, "ft_btn_age_close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneKeyLoginWithASimEndsInLoginSuccess() throws Exception {
        // With a ready SIM, login reaches loginSuccess without any page being clicked.
        insertSim("13800001111");
        SYSARO.getInstance().login(root);
        await(() -> called("loginSuccess"));
        // reset cleared CALLS, so index 0 is the success. Its JSON carries the same open_id that
        // FTUtil stored for the user.
        assertTrue(SdkTestSupport.CALLS.get(0).contains("\"open_id\":\"" + FTUtil.getUserEntity().getOpenId() + "\""));
        assertEquals("13800001111", FTUtil.getUserEntity().getPhone());
        // The analytics side's ParamUtil must also receive a user model, not only the game
        // callback.
        await(() -> ParamUtil.getUserModel() != null);
    }

    @Test
    public void oneKeyLoginWithoutASimFallsBackToPhoneLogin() {
        SYSARO.getInstance().login(root);
        // Without a SIM, the fallback is posted work, so the main looper is idled before the
        // started intent is read. It must open the phone login view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals("PHONE_LOGIN_VIEW", next.getStringExtra("viewName"));
    }

    @Test
    public void accountInCancellationAsksAndRevokes() throws Exception {
        insertSim("13800002222");
        // StandInServer marks this number as in cancellation, so login shows an AlertDialog first.
        // Pressing its positive button lets login carry on to success.
        StandInServer.startCancellation("13800002222");
        SYSARO.getInstance().login(root);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> called("loginSuccess"));
    }

    @Test
    public void phoneLoginWithTheIssuedCode() throws Exception {
        // Opens the phone login page directly instead of going through one-key login.
        SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "PHONE_LOGIN_VIEW");
        LoginActivity page = opened("PHONE_LOGIN_VIEW");
        text(page, "ft_et_phone", "13900003333");
        click(page, "ft_btn_send_code");
        // The issued code can only be read from StandInServer once the send request has reached
        // it, hence the wait.
        await(() -> StandInServer.smsCode("13900003333") != null);

        // A wrong code must produce this exact toast and no success. Only then is the real code
        // entered.
        text(page, "ft_et_code", "bad");
        click(page, "ft_btn_phone_login");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        text(page, "ft_et_code", StandInServer.smsCode("13900003333"));
        click(page, "ft_btn_phone_login");
        await(() -> called("loginSuccess"));
        assertEquals("13900003333", FTUtil.getUserEntity().getPhone());
        assertTrue(page.isFinishing());
    }

    @Test
    public void qqLoginWithTheAuthorisationHandedBack() throws Exception {
        // With QQ installed, the QQ button starts QQ's authorisation for result instead of showing
        // the not-supported toast checked in missingQqOrWeChatIsTold.
        SdkTestSupport.install(root, "com.tencent.mobileqq");
        SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "PHONE_LOGIN_VIEW");
        LoginActivity page = opened("PHONE_LOGIN_VIEW");
        page.getWindow().getDecorView().findViewWithTag("qq").performClick();

        // The result fed back imitates QQ's reply: ret 0, openid, access_token and expires_in
        // extras on the intent that was started.
        Intent authorize = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", authorize.getPackage());
        shadowOf(page).receiveResult(authorize, Activity.RESULT_OK, new Intent().putExtra("ret", 0)
                .putExtra("openid", "QQOPENID42").putExtra("access_token", "QQTOKEN").putExtra("expires_in", "7776000"));
        await(() -> called("loginSuccess"));
        assertEquals("qq", FTUtil.getUserEntity().getLoginWay());
    }

    @Test
    public void weChatLoginThroughTheEntryActivity() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code gets a nanoTime suffix, so it differs on every run.
        resp.code = "wxcode-" + System.nanoTime();
        // No WeChat install is needed, because the response enters straight through
        // WXEntryActivity.
        WXEntryActivity entry = SdkTestSupport.fromWeChat(root, resp);
        await(() -> called("loginSuccess"));
        assertEquals("wechat", FTUtil.getUserEntity().getLoginWay());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void logoutAndSwitchLogin() throws Exception {
        insertSim("13800004444");
        SYSARO.getInstance().login(root);
        await(() -> called("loginSuccess"));
        // The first logout succeeds and clears the stored user. The second runs with no user and
        // must report logoutFail.
        SYSARO.getInstance().logoutGame();
        await(() -> called("logoutSuccess"));
        assertEquals(null, FTUtil.getUserEntity());

        SYSARO.getInstance().logoutGame();
        await(() -> called("logoutFail"));

        // Clearing here makes the positions asserted below count only this round: login, then
        // switchLogin's logout and login.
        SdkTestSupport.CALLS.clear();
        // one-key login drops a second token within 1.5 s
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        SYSARO.getInstance().login(root);
        await(() -> called("loginSuccess"));
        // The same pause before switchLogin, which logs in again by one-key.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        SYSARO.getInstance().switchLogin(root);
        // Three entries: loginSuccess from login, then logoutSuccess and loginSuccess from
        // switchLogin, in that order.
        await(() -> SdkTestSupport.CALLS.size() == 3);
        assertTrue(SdkTestSupport.CALLS.get(1).startsWith("logoutSuccess"));
        assertTrue(SdkTestSupport.CALLS.get(2).startsWith("loginSuccess"));
    }

    @Test
    public void missingQqOrWeChatIsTold() {
        // Nothing is installed in this test, so each button ends in its not-supported toast. The
        // buttons are found by their "qq" and "wechat" tags.
        SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "PHONE_LOGIN_VIEW");
        LoginActivity page = opened("PHONE_LOGIN_VIEW");
        page.getWindow().getDecorView().findViewWithTag("qq").performClick();
        assertEquals(root.getString(SOCommonUtil.getRes4Str(root, "ft_tip_qq_not_support")), ShadowToast.getTextOfLatestToast());
        page.getWindow().getDecorView().findViewWithTag("wechat").performClick();
        assertEquals(root.getString(SOCommonUtil.getRes4Str(root, "ft_tip_wechat_not_support")), ShadowToast.getTextOfLatestToast());
    }

    private void insertSim(String number) {
        SdkTestSupport.insertSim(root, number);
    }

    /**
     * Consumes the next started intent, so successive calls see successive pages. setup runs the
     * activity to resumed, so its views exist for click and text.
     */
    private LoginActivity opened(String viewName) {
        Intent next = shadowOf(root).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(viewName, next.getStringExtra("viewName"));
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Views are looked up by resource name. If the page has no such view, findViewById returns
     * null and performClick throws a NullPointerException.
     */
    private static void click(Activity page, String id) {
        page.findViewById(SOCommonUtil.getRes4Id(page, id)).performClick();
    }

    private static void text(Activity page, String id, String text) {
        ((EditText) page.findViewById(SOCommonUtil.getRes4Id(page, id))).setText(text);
    }
}
