// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk): members the code calls only; it serves no ad.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface CSJSplashAd {
    Map<String, Object> getMediaExtraInfo();
}
