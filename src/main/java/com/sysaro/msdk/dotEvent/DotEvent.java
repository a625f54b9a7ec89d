/*
 * Constant event names for event reporting; only the string value is sent, so renaming a field is
 * harmless but editing a value changes the name the server sees.
 */
package com.sysaro.msdk.dotEvent;

/**
 * 打点事件名
 */
public class DotEvent {
    public static final String GET_PHONE_NUMBER_SUCCESS = "get_phone_number_success";
    public static final String GET_PHONE_NUMBER_FAILURE = "get_phone_number_failure";
    public static final String SINGLE_TOUCH_LOGIN = "single_touch_login";
    public static final String REGISTER_ONE_KEY = "register_one_key";
    public static final String LOGIN_ONE_KEY = "login_one_key";
    public static final String CLICK_SCAN_A_SCAN = "click_scan_a_scan";
    public static final String SCAN_PAGE = "scan_page";
}
