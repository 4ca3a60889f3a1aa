/*
 * Sends single-argument log calls to the tagged form under a fixed tag, and holds the debug flag
 * passed into the SDK config.
 */
package cn.jiguang.jgssp.adapter.fancysdk;

public class PTGLogUtils {

    public static boolean isDebug = false;

    public static final String TAG = "JGFancyLog";

    public static void d(String tag, String msg) {
    }

    public static void d( String msg) {
        d(TAG, msg);
    }
}
