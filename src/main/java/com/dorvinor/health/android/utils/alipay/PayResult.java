package com.dorvinor.health.android.utils.alipay;

import java.util.Map;

/**
 * The answer of an Alipay payment: resultStatus ("9000" is paid) and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
