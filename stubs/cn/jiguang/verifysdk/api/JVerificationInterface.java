// Stand-in for JiGuang JVerification (carrier one-tap login SDK, not served): no SDK, so init fails and
// one-tap login is never available; callers fall back to their other login paths.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** Code the stand-in reports for every request: the SDK is not present. */
    public static final int CODE_UNAVAILABLE = 8004;

    public static void setDebugMode(boolean debug) {
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(CODE_UNAVAILABLE, "one-tap login is not available");
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void clearPreLoginCache() {
    }

    public static void dismissLoginAuthActivity() {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        listener.onResult(CODE_UNAVAILABLE, "one-tap login is not available", null, null);
    }
}
