/*
 * Holds the SDK's constant server addresses, report addresses, version tags and SharedPreferences
 * file and key names. SERVER_URL comes from the system property xp.analytics.server when it is
 * set, and from the built-in default otherwise. The endpoint constants built from it are computed
 * once, when the class initializes. Assigning SERVER_URL later therefore leaves them on the old
 * base, so the property must be set before this class is first touched. The report addresses use
 * their own fixed base and ignore the property.
 */
package com.valtavo.xipuanalytics.config;

/**
 * 配置的常量
 */
public class ConfigInfo {
    /**
     * SDK环境的配置地址
     */
    public static String SERVER_URL = System.getProperty("xp.analytics.server", "https://api.analytics-host.example/v1/");
    /**
     * 激活配置
     */
    public final static String ACTIVATE_URL = SERVER_URL + "device/activate";
    /**
     * 第三方登陆配置
     */
    public final static String THIRD_LOGIN_URL = SERVER_URL + "third/login";
    /**
     * 创建角色配置
     */
    public final static String CREATE_ROLE_URL = SERVER_URL + "user/create_role";
    /**
     * 登陆角色配置
     */
    public final static String LOGIN_ROLE_URL = SERVER_URL + "user/role_login";
    /**
     * 角色升级配置
     */
    public final static String ROLE_UPGRADE_URL = SERVER_URL + "user/role_upgrade";
    /**
     * 支付成功配置
     */
    public final static String PAY_SUCCESS_URL = SERVER_URL + "trade/report_succ_order";
    /**
     * Fixed platform tag string; unlike SERVER_URL it cannot be changed at run time.
     */
    public static final String PLATFORM = "android";
    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "v1";
    /**
     * SDK代码标识
     */
    public static final String SDK_CODE = "6";
    /**
     * 服务器上报地址
     */
    public static final String SERVER_REPORT_URL = "http://rd.analytics-host.example/";
    /**
     * 今日头条的注册上传
     */
    public final static String REPORT_JRTT_REGISTER_URL = SERVER_REPORT_URL + "jrtt/jrtt_register_log.php";
    /**
     * 今日头条的充值上传
     */
    public final static String REPORT_JRTT_PAY_URL = SERVER_REPORT_URL + "jrtt/jrtt_trade_log.php";
    /**
     * 广点通的注册上传
     */
    public final static String REPORT_GDT_REGISTER_URL = SERVER_REPORT_URL + "gdt/gdt_register_log.php";
    /**
     * UC的充值上传
     */
    public final static String REPORT_UC_PAY_URL = SERVER_REPORT_URL + "uc/uc_trade_log.php";

    /**
     * SDK的SharedPreferences 文件名
     */
    public static final String SDK_SP_NAME = "xp_analytics_sp";
    /**
     * SDK的SharedPreferences 标记是否已经激活
     */
    public static final String SP_IS_ACTIVATE = "xp_analytics_activate";
    /**
     * SDK的SharedPreferences 标记kid值
     */
    public static final String SP_KID = "xp_analytics_kid";
    /**
     * SDK的SharedPreferences 标记渠道号
     */
    public static final String SP_CHANNEL = "xp_analytics_channel";
    /**
     * SDK的SharedPreferences 标记设备id值
     */
    public static final String SP_DEVICE_ID = "xp_analytics_device_id";

}
