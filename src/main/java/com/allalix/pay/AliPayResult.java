/*
 * Holds the resultStatus, result and memo entries of a string map as nullable fields and prints
 * them as a single line.
 */
package com.allalix.pay;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AliPayResult {

    @Nullable
    public String resultStatus;
    @Nullable
    public String result;
    @Nullable
    public String memo;

    /**
     * A missing key leaves its field null, and a key mapped to null also gives null.
     */
    public AliPayResult(@NotNull Map<String, String> rawResult) {
        if (rawResult.containsKey("resultStatus")) {
            this.resultStatus = rawResult.get("resultStatus");
        }

        if (rawResult.containsKey("result")) {
            this.result = rawResult.get("result");
        }

        if (rawResult.containsKey("memo")) {
            this.memo = rawResult.get("memo");
        }
    }


    @Nullable
    public final String getResultStatus() {
        return this.resultStatus;
    }

    @Nullable
    public final String getResult() {
        return this.result;
    }

    @Nullable
    public final String getMemo() {
        return this.memo;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("resultStatus=")
                .append("{").append(this.resultStatus).append("}");
        sb.append(";memo=")
                .append("{").append(this.memo).append("}");
        sb.append(";result=")
                .append("{").append(this.result).append("}");
        String text = sb.toString();
        return text;
    }
}
