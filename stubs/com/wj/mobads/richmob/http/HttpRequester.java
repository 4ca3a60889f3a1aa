// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.http;

import com.wj.mobads.richmob.http.callback.ImageCallback;
import com.wj.mobads.richmob.http.callback.TextCallback;

/**
 * Every request fails at once: this build reaches no ad server.
 */
public final class HttpRequester {
    public static void get(String url, TextCallback callback) {
        if (callback != null) {
            callback.onError("no network");
        }
    }

    public static void load(String url, ImageCallback callback) {
        if (callback != null) {
            callback.onError("no network");
        }
    }
}
