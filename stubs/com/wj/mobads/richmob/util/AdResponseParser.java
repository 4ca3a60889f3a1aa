// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.util;

import com.wj.mobads.richmob.entity.AdResponse;

public final class AdResponseParser {
    /**
     * No answer holds an ad here.
     */
    public static AdResponse parse(String response, SdkConfig2 config) {
        return null;
    }
}
