// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.splash;

import com.wj.mobads.richmob.http.callback.TextCallback;

/**
 * The answer to a tracking url (a loss report): nothing to do with it.
 */
public final class TrackingCallback extends TextCallback {
    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onError(String error) {
    }
}
