// Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
