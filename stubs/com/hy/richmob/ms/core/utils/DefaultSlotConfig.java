// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.utils;

public class DefaultSlotConfig {
    /** The ad fields exported when a slot names none (a bit per field), or null. */
    public static Integer defaultFieldExport;
}
