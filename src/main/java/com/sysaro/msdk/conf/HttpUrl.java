/*
 * Builds full server addresses for the QR-code scan and payment calls by joining URLConf.BASE_URL
 * with each constant's path once, when the enum loads, so callers read the finished string from
 * url.
 */
package com.sysaro.msdk.conf;

/**
 * SDK服务器接口地址（扫码与支付）
 */
public class HttpUrl {
    public enum AccountURL {
        GET_QR_CODE_DATA("sdk/qr/data"),
        CONFIRM_QR_CODE_EVENT("sdk/qr/confirm");

        public final String url;

        AccountURL(String path) {
            url = URLConf.BASE_URL + path;
        }
    }

    public enum PayURL {
        CREATE_ORDER("sdk/pay/create_order"),
        GET_ALIPAY_ORDER_ID("sdk/pay/alipay_order"),
        GET_WECHAT_PAY_ORDER_ID("sdk/pay/wechat_order");

        public final String url;

        PayURL(String path) {
            url = URLConf.BASE_URL + path;
        }
    }
}
