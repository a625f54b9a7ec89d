/*
 * WeChat Pay order reply handed whole to WXApiHelper.doWxPay in PayActivity; the JSONField names
 * map the server's keys, and the package key needs a renamed field because package is a Java
 * keyword.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信支付下单返回（调起微信支付的参数）
 */
public class WechatPayEntity {
    @JSONField(name = "partnerid")
    public String partnerId;
    @JSONField(name = "prepayid")
    public String prepayId;
    @JSONField(name = "noncestr")
    public String nonceStr;
    @JSONField(name = "package")
    public String packageValue;
    public String sign;
    @JSONField(name = "out_trade_no")
    public String outTradeNo;
    /**
     * 订单状态，2、4 为已支付
     */
    public int status;
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
