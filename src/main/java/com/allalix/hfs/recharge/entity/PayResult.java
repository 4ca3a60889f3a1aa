/*
 * Splits Alipay's raw pay() answer on ";" and keeps the text inside the braces of each known key.
 * Fields stay null when the input is empty or a key is absent.
 */
package com.allalix.hfs.recharge.entity;

import android.text.TextUtils;

/** Alipay's pay() answer, "resultStatus={..};memo={..};result={..}", split into its fields. */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // A part without "={" or a closing brace is skipped. Unknown keys are ignored, and a
        // repeated key keeps its last value.
        for (String part : rawResult.split(";")) {
            int start = part.indexOf("={");
            if (start < 0 || !part.endsWith("}")) {
                continue;
            }
            // For "memo={ok}", start is 4, so the value is the substring from 6 to 8, "ok".
            String value = part.substring(start + 2, part.length() - 1);
            switch (part.substring(0, start)) {
                case "resultStatus":
                    resultStatus = value;
                    break;
                case "result":
                    result = value;
                    break;
                case "memo":
                    memo = value;
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
