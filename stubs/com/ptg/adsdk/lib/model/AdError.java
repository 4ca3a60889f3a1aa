// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib.model;

public class AdError {
    public static final int NO_FILL = 20001;

    private final int errorCode;
    private final String message;

    public AdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
