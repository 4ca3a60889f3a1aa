// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.exception;

public class ErrorCodes {
    public static final int REQUEST_FAILED = -1;
    public static final int FILE_ERROR = -2;
}
