/*
 * Carries the user fields of a login reply: the openid and access token, whose getters pass
 * through BaseModel.retString, and three flags saying whether registration, next-day retention and
 * login should be reported.
 */
package com.valtavo.xipuanalytics.model;

/**
 * 登录返回的用户信息（third/login 的 userentity）
 */
public class UserModel extends BaseModel {
    private String openid;
    private String accessToken;
    private boolean is_report;          // 是否上报注册
    private boolean is_next_retain;     // 是否上报次日留存
    private boolean is_login_report;    // 是否上报登录

    public String getOpenid() {
        return retString(openid);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return retString(accessToken);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The three boolean accessors are plain field reads with no defaulting, so an unset flag is
     * false.
     */
    public boolean is_report() {
        return is_report;
    }

    public void setIs_report(boolean is_report) {
        this.is_report = is_report;
    }

    public boolean isIs_next_retain() {
        return is_next_retain;
    }

    public void setIs_next_retain(boolean is_next_retain) {
        this.is_next_retain = is_next_retain;
    }

    public boolean isIs_login_report() {
        return is_login_report;
    }

    public void setIs_login_report(boolean is_login_report) {
        this.is_login_report = is_login_report;
    }
}
