// Stand-in for Tencent Bugly's custom log (com.tencent.bugly:crashreport): the real SDK keeps these lines to send with a
// crash report; here they go to the log. Members the app calls only.
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class BuglyLog {
    private BuglyLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
