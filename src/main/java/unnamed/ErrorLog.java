package unnamed;

import android.util.Log;

/** Logs a misuse the caller recovers from. */
public final class ErrorLog {

    private ErrorLog() {
    }

    public static void log(String message) {
        Log.e("ErrorLog", message);
    }
}
