/*
 * Keeps only resultStatus from the raw result map; a null map or a missing key leaves it null.
 */
package com.sysaro.msdk.thirdSdk.alipay;

import java.util.Map;

/**
 * 支付宝支付结果（resultStatus：9000 成功，6001 取消，其余失败）
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
