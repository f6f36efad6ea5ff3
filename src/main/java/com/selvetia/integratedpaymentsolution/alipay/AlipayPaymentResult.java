package com.selvetia.integratedpaymentsolution.alipay;

import java.util.Map;

/**
 * The result map that PayTask.payV2 returns, read by its keys.
 */
public class AlipayPaymentResult {
    private final String resultStatus;

    public AlipayPaymentResult(Map<String, String> rawResult) {
        // A map without the key leaves the status null; a null map throws here.
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
