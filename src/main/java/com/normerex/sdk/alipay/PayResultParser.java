/*
 * Extracts resultStatus from a result string by splitting on semicolons and stripping the prefix
 * and the closing brace.
 */
package com.normerex.sdk.alipay;

/**
 * 解析支付宝返回的结果字符串 resultStatus={9000};memo={...};result={...}
 */
public final class PayResultParser {

    private String resultStatus;

    public PayResultParser(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // For "resultStatus={9000};memo={}" this yields 9000; null or unmatched input
                // leaves resultStatus null.
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
