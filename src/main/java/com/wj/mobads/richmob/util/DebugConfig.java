package com.wj.mobads.richmob.util;

/**
 * RichMob 调试开关, set by {@link RichMobSdk#debug(boolean)}.
 */
public final class DebugConfig {

    public static boolean enabled = false;

    /**
     * Called before each splash request; the switch itself stays as RichMobSdk.debug set it.
     */
    public static void reset() {
    }
}
