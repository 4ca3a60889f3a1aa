package unnamed;

import android.util.Log;

/** Reports a state that should not happen; the caller carries on. */
public final class DebugCheck {

    private DebugCheck() {
    }

    public static void fail() {
        Log.w("DebugCheck", "unexpected state", new IllegalStateException());
    }
}
