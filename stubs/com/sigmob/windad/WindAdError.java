// Stand-in for the Sigmob ad SDK (com.sigmob.windad): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.sigmob.windad;

public class WindAdError {
    /** The SDK's "no ad filled" answer. */
    public static final WindAdError ERROR_NO_FILL = new WindAdError(200000, "no ad fill");

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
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
