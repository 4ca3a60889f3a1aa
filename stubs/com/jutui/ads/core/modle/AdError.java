// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.modle;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
