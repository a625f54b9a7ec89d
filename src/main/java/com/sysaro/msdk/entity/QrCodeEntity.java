/*
 * Scanned QR payload parsed by fastjson through the snake_case names; a key the reply lacks leaves
 * its field at the default, null for strings and 0 for qrCodeType, amount and review.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 扫码得到的PC端数据：1 登录确认，2 支付确认（附订单信息）
 */
public class QrCodeEntity {
    @JSONField(name = "qr_code_type")
    public int qrCodeType;
    public String currency;
    public int amount;
    @JSONField(name = "role_name")
    public String roleName;
    @JSONField(name = "product_id")
    public String productId;
    @JSONField(name = "product_subject")
    public String productSubject;
    public int review;
    public String callback;
    @JSONField(name = "pay_order_id")
    public String payOrderId;
}
