// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.loader;

import com.hy.richmob.ms.core.domain.SdkAdInfo;

/** Loads one ad source's ad. */
public class AdLoader {
    private SdkAdInfo sdkAdInfo;

    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }
}
