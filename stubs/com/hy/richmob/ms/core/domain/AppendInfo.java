// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.domain;

/** What the SDK has noted of an ad's life: its video started, it was exposed. */
public class AppendInfo {
    private boolean hasVideoStart;
    private boolean hasExposed;

    public boolean isHasVideoStart() {
        return hasVideoStart;
    }

    public boolean isHasExposed() {
        return hasExposed;
    }
}
