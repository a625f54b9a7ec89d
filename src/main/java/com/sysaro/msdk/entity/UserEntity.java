/*
 * Models a signed-in account as parsed from server JSON by either fastjson or Gson, with both
 * annotation sets naming the same key so either parser fills the same field. Beyond storage, it
 * derives display data from the login channel: getShowName, getResIdLogin and getResIdWe map
 * loginWay through AppConfigEntity.LoginWayType, and getNeedIdentity combines the app-wide config
 * with this user's real-name flag.
 */
package com.sysaro.msdk.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysaro.msdk.util.FTUtil;
import com.google.gson.annotations.SerializedName;
import com.startobj.util.string.SOStringUtil;

public class UserEntity extends BaseEntity {
	private static final long serialVersionUID = 4675978759093728994L;
    private String username; //用户名
    private String password; // 密码
    private String phone; //手机号
    private String has_update_pwd; //是否已经修改过密码
    private String email; // 邮箱
    /**
     * Each annotated field carries matching fastjson and Gson names so both libraries map the same
     * snake_case key, here "real_name".
     */
    @JSONField(name = "real_name")
    @SerializedName("real_name")
    private String realName; // 真实姓名
    @JSONField(name = "identity_no")
    @SerializedName("identity_no")
    private String identityNo; // 身份证号
    @JSONField(name = "has_real_auth")
    @SerializedName("has_real_auth")
    private int hasRealAuth; // 0-未实名 1-已实名
    @JSONField(name = "is_guest")
    @SerializedName("is_guest")
    private int isGuest; // 0-正式用户 1-游客
    /**
     * Filled from the JSON key "channel"; holds the login way string that getShowName and the
     * resource getters resolve to a LoginWayType.
     */
    @JSONField(name = "channel")
    @SerializedName("channel")
    private String loginWay;
    @JSONField(name = "register")
    @SerializedName("register")
    private int register ;
    private boolean needIdentity;
    private String nickname; // QQ/微信的名称

    public UserEntity() {
        super();
    }


    public UserEntity(String username, String password, String phone) {
        super();
        this.username = username;
        this.password = password;
        this.phone = phone;
    }



    @Override
    public String toString() {
        // Lists only some fields; realName, identityNo and register do not appear in the output.
        return "UserEntity [username=" + username + ", password=" + password + ", phone=" + phone + ", has_update_pwd="
                + has_update_pwd + ",email=" + email + ",loginWay=" + loginWay + ",nickname="+ nickname + ", is_guest=" + isGuest
                + ", has_real_auth=" + hasRealAuth + "]";
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHas_update_pwd() {
        return has_update_pwd;
    }

    public void setHas_update_pwd(String has_update_pwd) {
        this.has_update_pwd = has_update_pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getHasRealAuth() {
        return hasRealAuth;
    }

    public void setHasRealAuth(int hasRealAuth) {
        this.hasRealAuth = hasRealAuth;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public String getLoginWay() {
        // A missing channel falls back to the password-login way, so callers of this getter never
        // get null; getShowName reads the raw field instead and does not get this default.
        return loginWay != null ? loginWay : AppConfigEntity.LoginWayType.LOGIN_PASS.getLogWay();
    }

    public void setLoginWay(String loginWay) {
        this.loginWay = loginWay;
    }

    public boolean getNeedIdentity() {
        // Derived on each call rather than stored: true only when the app config's need-identity
        // flag equals 1 and this user has hasRealAuth 0, e.g. config 1 with hasRealAuth 1 gives
        // false, and config 0 gives false whatever hasRealAuth is.
        return FTUtil.getAppConfigEntity().getNeedIdentity() == 1 && hasRealAuth == 0;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShowName(){
        String showName;
        // Password, phone and email logins show the matching account value formatted by
        // SOStringUtil; every other way type falls to the default branch.
        switch (AppConfigEntity.LoginWayType.getLogWayType(loginWay)){
            case LOGIN_PASS:
                showName = SOStringUtil.encryptAccount(getUsername());
                break;
            case LOGIN_PHONE:
                showName = SOStringUtil.encryptPhone(getPhone());
                break;
            case LOGIN_EMAIL:
                showName = SOStringUtil.encryptMail(getEmail());
                break;
            default:
                // Any other way type shows the nickname, with a null or empty nickname returned as
                // an empty string.
                showName = TextUtils.isEmpty(getNickname()) ? "" : getNickname();
                break;
        }
        return showName;
    }

    public int getResIdLogin(){
        // Resolves the way type the same way as getShowName and returns that type's login resource
        // id; getResIdWe does the same for its other resource id.
        return AppConfigEntity.LoginWayType.getLogWayType(loginWay).getResIdLogin();
    }
    public int getResIdWe(){
        return AppConfigEntity.LoginWayType.getLogWayType(loginWay).getResIdWe();
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
