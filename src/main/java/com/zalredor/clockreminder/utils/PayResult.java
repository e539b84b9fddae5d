package com.zalredor.clockreminder.utils;

import java.util.Map;

/**
 * The result map of an Alipay payV2 call. resultStatus "9000" means paid, "8000" processing,
 * "6001" cancelled by the user, "6004" unknown; result is Alipay's result text.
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
