/*
 * Keeps only the resultStatus entry of the raw map, which is null when the map lacks that key.
 */
package com.evvenia.gup.payment.bean;

import java.util.Map;

/**
 * Reads the result map PayTask.payV2 returns.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
