/*
 * Hosts every login-related screen in one activity: the intent's "viewName" extra picks the
 * screen, and ViewKeys.VIEWS_JSON, returned by getViewJson, maps each screen key to a layout name.
 * When a non-empty "content" JSON extra is present, initView parses it to set the bind scenario
 * and pay data, then passes it on to initRelativeView. Without it, only the view name is passed.
 * The YiDun captcha is set up in initData and destroyed in onDestroy. Activity results reach
 * QQHelper before the base class, and the back button is ignored.
 */
package com.sysaro.msdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.thirdSdk.qq.QQHelper;
import com.sysaro.msdk.thirdSdk.yidun.YiDunSDK;
import com.startobj.util.common.SOCommonUtil;

/**
 * 登录管理页面
 */
public class LoginActivity extends FTBaseActivity{
    /**
     * Each constant is a screen key that must also appear in VIEWS_JSON, because a key missing
     * there has no layout name in the map handed out by getViewJson.
     */
    public static class ViewKeys{
        /**
         * 账号注册页面
         */
        public static final String ACCOUNT_REGISTER_VIEW = "ACCOUNT_REGISTER_VIEW";
        /**
         * 手机登录
         */
        public static final String PHONE_LOGIN_VIEW = "PHONE_LOGIN_VIEW";
        /**
         * 一键登录
         */
         public static final String ONE_KEY_LOGIN_VIEW = "ONE_KEY_LOGIN_VIEW";
        /**
         * 再次账号登录
         */
        public static final String AGAIN_LOGIN_VIEW = "AGAIN_LOGIN_VIEW";
        /**
         * 游客登录界面
         */
        public static final String GUEST_LOGIN_VIEW = "GUEST_LOGIN_VIEW";
        /**
         * 绑定身份
         */
        public static final String IDENTITY_BIND_VIEW = "IDENTITY_BIND_VIEW";

        /**
         * 重置密码账号页面
         */
        public static final String RESET_PASSWORD_ACCOUNT_VIEW = "RESET_PASSWORD_ACCOUNT_VIEW";

        /**
         * 重置密码验证码页面
         */
        public static final String RESET_PASSWORD_CODE_VIEW = "RESET_PASSWORD_CODE_VIEW";

        /**
         * 重置密码页面
         */
        public static final String RESET_PASSWORD_VIEW = "RESET_PASSWORD_VIEW";

        /**
         * 绑定手机号
         */
        public static final String BIND_PHONE_NUMBER_VIEW = "BIND_PHONE_NUMBER_VIEW";

        public static final String MUTIL_LOGIN_VIEW = "MUTIL_LOGIN_VIEW";

        /**
         * 绑定账号页面
         */
        public static final String BIND_ACCOUNT_VIEW = "BIND_ACCOUNT_VIEW";

        /**
         *  未成年人登录页面
         */
        public static final String MINOR_MINOR_LOGIN= "MINOR_MINOR_LOGIN";

        /**
         * 验证账号绑定手机号
         */
        public static final String VALIDATION_BIND_PHONE_VIEW = "VALIDATION_BIND_PHONE_VIEW";

        /**
         * 游客账号绑定页面
         */
        public static final String GUEST_LOGIN_BIND_ACCOUNT_VIEW = "GUEST_LOGIN_BIND_ACCOUNT_VIEW";

        /**
         * 未成年人注册填写身份证前
         */
        public static final String MINOR_IDENTITY_REGISTER_BEFORE = "MINOR_IDENTITY_REGISTER_BEFORE";

        /**
         * 未成年人注册填写身份证成功
         */
        public static final String MINOR_IDENTITY_REGISTER_SUCCESS = "MINOR_IDENTITY_REGISTER_SUCCESS";

        /**
         * 协议二楼
         */
        public static final String AGREEMENT_SECOND_FOLOOR_VIEW = "AGREEMENT_SECOND_FOLOOR_VIEW";

        /**
         * 账号登录页面
         */
        public static final String ACCOUNT_LOGIN_VIEW = "ACCOUNT_LOGIN_VIEW";

        /**
         * 协议页面
         */
        public static final String AGREEMENT_VIEW = "AGREEMENT_VIEW";

        /**
         * 合适年龄提示
         */
        public static final String SUITABLE_AGE_TIPS = "SUITABLE_AGE_TIPS";

        /**
         * Built once when ViewKeys is first loaded; each value is a layout resource name, for
         * example PHONE_LOGIN_VIEW maps to "ft_phone_login".
         */
        public static final JsonObject VIEWS_JSON = Json.object()
                .add(AGREEMENT_VIEW,"ft_agreement")
                .add(ACCOUNT_REGISTER_VIEW,"ft_account_register")
                .add(PHONE_LOGIN_VIEW,"ft_phone_login")
                .add(ONE_KEY_LOGIN_VIEW,"ft_one_key_login")
                .add(AGAIN_LOGIN_VIEW,"ft_again_account_login")
                .add(GUEST_LOGIN_VIEW,"ft_guest_login")
                .add(IDENTITY_BIND_VIEW,"ft_identity_bind")
                .add(RESET_PASSWORD_ACCOUNT_VIEW,"ft_reset_password_account")
                .add(RESET_PASSWORD_CODE_VIEW,"ft_reset_password_code")
                .add(RESET_PASSWORD_VIEW,"ft_reset_password_password")
                .add(BIND_PHONE_NUMBER_VIEW,"ft_bind_phone")
                .add(MUTIL_LOGIN_VIEW,"ft_mutil_login")
                .add(BIND_ACCOUNT_VIEW,"ft_bind_account")
                .add(MINOR_MINOR_LOGIN,"ft_minor_login")
                .add(VALIDATION_BIND_PHONE_VIEW,"ft_validation_account")
                .add(GUEST_LOGIN_BIND_ACCOUNT_VIEW,"ft_guest_login_bind")
                .add(MINOR_IDENTITY_REGISTER_BEFORE,"ft_minor_identity_register_before")
                .add(MINOR_IDENTITY_REGISTER_SUCCESS,"ft_minor_identity_register_success")
                .add(AGREEMENT_SECOND_FOLOOR_VIEW,"ft_second_floor_agreement")
                .add(ACCOUNT_LOGIN_VIEW,"ft_account_login")
                .add(SUITABLE_AGE_TIPS,"ft_suitable_age");
    }

    /**
     * onResume时是否通知根Activity执行onWindowFocusChanged
     */
    boolean isOnWindowFocusChanged;

    public boolean isOnWindowFocusChanged() {
        return isOnWindowFocusChanged;
    }

    public void setOnWindowFocusChanged(boolean onWindowFocusChanged) {
        this.isOnWindowFocusChanged = onWindowFocusChanged;
    }

    /**
     * When the flag is set, every resume tells the SDK's root activity that its window regained
     * focus; the virtual buttons are hidden again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnWindowFocusChanged()){
            SYSARO.getInstance().getRootActivity().onWindowFocusChanged(true);
        }
        this.hideVirtualButton();
    }

    /**
     * Holds only the nested "payData" object from the content extra, not the whole content.
     */
    private JsonObject mPayData;
    /**
     * Used only during initView and reset to null at its end.
     */
    private String mContent;

    public JsonObject getPayData() {
        return mPayData;
    }

    /**
     * If "payData" is absent, the earlier value is kept, which is null on the first call; asObject
     * throws if "payData" is not a JSON object.
     */
    public void setPayData(JsonObject payData) {
        JsonValue jsonValue = payData.get("payData");
        if (jsonValue!=null){
            mPayData = jsonValue.asObject();
        }
    }

    /**
     * Integer codes carried in the content's "whereBind" field: 0 none, 1 guest login, 2 pay, 3
     * guest.
     */
    public enum WHERE_BIND{
        NO_BINDING(0),
        GUEST_LOGIN_BIND(1),
        PAY_BIND(2),
        GUEST_BIND(3);

        int mWhereBind;

        WHERE_BIND(int bindValue){
            mWhereBind = bindValue;
        }
        public int getBindValue(){
            return mWhereBind;
        }

        /**
         * Only code 3 (GUEST_BIND) counts as forced binding; for example 3 gives true and 1 gives
         * false.
         */
        public static boolean isForceBindAccount(int bindValue){
            return GUEST_BIND.getBindValue() == bindValue;
        }

        /**
         * Linear search over all values; an unknown code such as 7 falls back to NO_BINDING
         * instead of failing.
         */
        public static WHERE_BIND getWhereBind(int where){
            for (WHERE_BIND whereBind:values()){
                if (whereBind.getBindValue() == where){
                    return whereBind;
                }
            }
            return NO_BINDING;
        }
    }

    /**
     * Derived from mWhereBind by setForceBindAccount, so the two stay consistent only if the
     * scenario is set through setWhereBind.
     */
    private boolean isForceBindAccount = false;

    /**
     * 绑定场景
     */
    private WHERE_BIND mWhereBind = WHERE_BIND.NO_BINDING;

    /**
     * A missing "whereBind" defaults to 0, giving NO_BINDING and isForceBindAccount false.
     */
    public void setWhereBind(JsonObject data){
        int whereBind = data.getInt("whereBind",0);
        mWhereBind = WHERE_BIND.getWhereBind(whereBind);
        setForceBindAccount(mWhereBind);
    }

    public WHERE_BIND getWhereBind(){
        return mWhereBind;
    }

    public void setForceBindAccount(WHERE_BIND whereBind){
        isForceBindAccount = WHERE_BIND.isForceBindAccount(whereBind.getBindValue());
    }

    public boolean isForceBindAccount(){
        return isForceBindAccount;
    }


    @Override
    public void initData(Bundle savedInstanceState) {

        // Captcha is bound to this activity and released by destroyCaptcha in onDestroy.
        YiDunSDK.getInstance().initCaptcha(this);
    }

    @Override
    public void initView() {
        // The layout is looked up by its resource name through SOCommonUtil rather than through a
        // generated R id.
        setContentView(SOCommonUtil.getRes4Lay(this,"ft_activity_login"));

        // The bundle is used without a null check, so the launching intent must carry extras.
        Bundle bundle = getIntent().getExtras();

        String viewName = bundle.getString("viewName");

        mContent = bundle.getString("content");
        // A null or empty content takes the one-argument initRelativeView, leaving the bind
        // scenario at NO_BINDING and pay data unset.
        if (mContent!=null&&mContent.length()>0){
            // Json.parse throws on malformed text, and asObject requires the top level to be a
            // JSON object.
            JsonObject jsonObject = Json.parse(mContent).asObject();
            // Bind scenario and pay data are stored before initRelativeView runs, so that state is
            // already in place while the screen is built.
            setWhereBind(jsonObject);
            setPayData(jsonObject);

            initRelativeView(viewName,mContent);
        }else {
            initRelativeView(viewName);
        }
        // The raw string is no longer needed once it has been handed to initRelativeView.
        mContent = null;
    }

    /**
     * Cached by getParentRelative after the first lookup.
     */
    private RelativeLayout parentRelative;

    @Override
    public void initExecute() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Deliberately empty and without a super call, so the back button does not close this
     * activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void removeActivity(){
        super.removeActivity();
    }

    @Override
    public JsonObject getViewJson() {
        return ViewKeys.VIEWS_JSON;
    }

    @Override
    public RelativeLayout getParentRelative() {
        // The root layout is found by name once per activity instance; later calls reuse the
        // cached view.
        if (parentRelative==null){
            parentRelative = (RelativeLayout) backViewByName("ft_layout_login_root");
        }
        return parentRelative;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁验证码
        YiDunSDK.getInstance().destroyCaptcha();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQHelper sees the result before the base class handles it.
        QQHelper.getInstance().onActivityResultData(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
