/*
 * Alipay order reply: PayActivity passes result to ALiPayHelper.toAliPay.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 支付宝下单返回：调起支付宝的订单信息与订单号
 */
public class AlipayEntity {
    public String result;
    @JSONField(name = "order_number")
    public String orderNumber;
}
