/*
 * Deserialised app configuration: fastjson fills the lists and Yd through the JSONField names, and
 * each field starts as an empty list or empty Yd, so lookups still work when the server omits a
 * key. The enums pair each SDK-side choice with the type string the server uses. getLoginWay,
 * getPayWay and the third-SDK getters scan the matching list for the first entry of that type and
 * give null when none matches. Icon ids are looked up by drawable name against SYSARO's root
 * activity each time they are asked for.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.startobj.util.common.SOCommonUtil;
import com.sysaro.msdk.SYSARO;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置（服务端 sdk/app/config 返回）：登录方式、支付方式、第三方SDK参数、易盾参数
 */
public class AppConfigEntity {
    @JSONField(name = "login_way")
    private List<Way> loginWay = new ArrayList<>();
    @JSONField(name = "pay_way")
    private List<Way> payWay = new ArrayList<>();
    @JSONField(name = "third_sdk")
    private List<ThirdSDK> thirdSdk = new ArrayList<>();
    private Yd yd = new Yd();
    /**
     * Stays 0 when the reply has no need_identity key.
     */
    @JSONField(name = "need_identity")
    private int needIdentity;

    /**
     * 登录方式：服务端类型名与其图标（登录按钮、欢迎条）
     */
    public enum LoginWayType {
        LOGIN_PASS("account", "ft_login_way_account", "ft_we_account"),
        LOGIN_PHONE("phone", "ft_login_way_phone", "ft_we_phone"),
        LOGIN_EMAIL("email", "ft_login_way_email", "ft_we_email"),
        LOGIN_WAY_QQ("qq", "ft_login_way_qq", "ft_we_qq"),
        LOGIN_WAY_WX("wechat", "ft_login_way_wechat", "ft_we_wechat");

        private final String mLogWay;
        private final String mResLogin;
        private final String mResWe;

        LoginWayType(String logWay, String resLogin, String resWe) {
            mLogWay = logWay;
            mResLogin = resLogin;
            mResWe = resWe;
        }

        public String getLogWay() {
            return mLogWay;
        }

        /**
         * Resolved by name on every call against the current root activity rather than cached.
         */
        public int getResIdLogin() {
            return SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), mResLogin);
        }

        public int getResIdWe() {
            return SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), mResWe);
        }

        /**
         * 未知或为空时按账号密码登录
         */
        public static LoginWayType getLogWayType(String logWay) {
            // Exact, case-sensitive match on the server type string: "qq" gives LOGIN_WAY_QQ,
            // while "QQ", null or "weibo" match nothing and fall through to LOGIN_PASS.
            for (LoginWayType type : values()) {
                if (type.mLogWay.equals(logWay)) {
                    return type;
                }
            }
            return LOGIN_PASS;
        }
    }

    /**
     * PayActivity tests only PAY_WAY_ALIPAY_APP and sends every other configured type down the
     * WeChat Pay path.
     */
    public enum PayType {
        PAY_WAY_ALIPAY_APP("alipay_app"),
        PAY_WAY_WECHAT_APP("wechat_app");

        private final String mType;

        PayType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * mType is compared against ThirdSDK.type in findThirdSDK.
     */
    public enum ThirdSDKType {
        QQ("qq"),
        WECHAT("wechat"),
        WEIBO("weibo");

        private final String mType;

        ThirdSDKType(String type) {
            mType = type;
        }
    }

    /**
     * 一种登录或支付方式
     */
    public static class Way {
        /**
         * id is sent as pay_way_id, name labels the cashier button and type is what find matches.
         */
        private String id;
        private String type;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * App credentials for one third-party SDK, selected by its type string.
     */
    public static class ThirdSDK {
        private String type;
        @JSONField(name = "app_id")
        private String appId;
        @JSONField(name = "app_key")
        private String appKey;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }

    /**
     * 易盾参数
     */
    public static class Yd {
        @JSONField(name = "phone_verification_business_id")
        private String phoneVerificationBusinessId;

        public String getPhoneVerificationBusinessId() {
            return phoneVerificationBusinessId;
        }

        public void setPhoneVerificationBusinessId(String phoneVerificationBusinessId) {
            this.phoneVerificationBusinessId = phoneVerificationBusinessId;
        }
    }

    public List<Way> getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(List<Way> loginWay) {
        this.loginWay = loginWay;
    }

    public List<Way> getPayWay() {
        return payWay;
    }

    public void setPayWay(List<Way> payWay) {
        this.payWay = payWay;
    }

    public List<ThirdSDK> getThirdSdk() {
        return thirdSdk;
    }

    public void setThirdSdk(List<ThirdSDK> thirdSdk) {
        this.thirdSdk = thirdSdk;
    }

    public Yd getYd() {
        return yd;
    }

    public void setYd(Yd yd) {
        this.yd = yd;
    }

    public int getNeedIdentity() {
        return needIdentity;
    }

    public void setNeedIdentity(int needIdentity) {
        this.needIdentity = needIdentity;
    }

    /**
     * 配置中该类型的登录方式，未配置时为null
     */
    public Way getLoginWay(LoginWayType type) {
        return find(loginWay, type.getLogWay());
    }

    public Way getPayWay(PayType type) {
        return find(payWay, type.getType());
    }

    /**
     * Null both when no entry of that type exists and when the entry has no app_id.
     */
    public String getThirdSDkAppId(ThirdSDKType type) {
        ThirdSDK sdk = findThirdSDK(type);
        return sdk == null ? null : sdk.appId;
    }

    public String getThirdSDKAppKey(ThirdSDKType type) {
        ThirdSDK sdk = findThirdSDK(type);
        return sdk == null ? null : sdk.appKey;
    }

    /**
     * Compared in this direction so an entry with a null type simply fails to match.
     */
    private ThirdSDK findThirdSDK(ThirdSDKType type) {
        for (ThirdSDK sdk : thirdSdk) {
            if (type.mType.equals(sdk.type)) {
                return sdk;
            }
        }
        return null;
    }

    /**
     * First match wins, so a duplicate type later in the list is never returned; a null way.type
     * never matches.
     */
    private static Way find(List<Way> ways, String type) {
        for (Way way : ways) {
            if (type.equals(way.type)) {
                return way;
            }
        }
        return null;
    }
}
