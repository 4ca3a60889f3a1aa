package unnamed;

import android.util.Log;

/** Reports a misused view binding (such as a repeated unbind); the caller returns afterwards. */
public final class BindingLogger {

    private static final String TAG = "BindingLogger";

    private BindingLogger() {
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void report(String message) {
        Log.w(TAG, message);
    }

    public static void fail(String message) {
        Log.e(TAG, message);
    }
}
