/*
 * Holds the SDK server base address and the account API endpoints; every page and endpoint address
 * is BASE_URL plus a relative path, so a base given through the system property must end with a
 * slash for the paths to join. AccountURL implements SOUrl so the HTTP layer gets an endpoint's
 * address and the names of its request and reply observers from one constant.
 */
package com.sysaro.msdk.conf;

import com.startobj.util.http.SOUrl;

/**
 * SDK服务器地址配置
 */
public class URLConf {
    /**
     * SDK服务器地址，系统属性 sysaro.server 可指定（只读一次）
     */
    public static final String BASE_URL = System.getProperty("sysaro.server", "https://api.sdk-host.example/");

    /**
     * 用户中心与客服网页
     */
    public static final String USER_CENTER_PAGE = BASE_URL + "sdk/page/user_center";
    public static final String CUSTOMER_PAGE = BASE_URL + "sdk/page/customer";

    /**
     * 账号相关接口，每个接口有自己的请求与返回观察者名
     */
    public enum AccountURL implements SOUrl {
        APP_CONFIG("sdk/app/config"),
        ONE_CLICK_LOGIN("sdk/user/one_click_login"),
        USER_QQ_LOGIN("sdk/user/qq_login"),
        USER_WX_LOGIN("sdk/user/wx_login"),
        SEND_SMS_CODE("sdk/user/sms_code"),
        PHONE_LOGIN("sdk/user/phone_login"),
        REVOKE_CANCELLATION("sdk/user/revoke_cancellation"),
        LOGOUT("sdk/user/logout"),
        ENTER_GAME("sdk/user/enter_game"),
        ROLE_REPORT("sdk/role/report"),
        EVENT("sdk/event");

        private final String mPath;

        AccountURL(String path) {
            mPath = path;
        }

        @Override
        public String getUrl() {
            // Rebuilt on each call, but BASE_URL is fixed when the class loads, so the result does
            // not change within a process.
            return BASE_URL + mPath;
        }

        @Override
        public String getRequestObserverName() {
            // For example LOGOUT gives LOGOUT_REQUEST and LOGOUT_RECEIVE, so renaming a constant
            // also renames both of its observers.
            return name() + "_REQUEST";
        }

        @Override
        public String getReceiveObserverName() {
            return name() + "_RECEIVE";
        }
    }
}
