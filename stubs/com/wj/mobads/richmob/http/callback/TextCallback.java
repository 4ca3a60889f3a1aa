// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.http.callback;

public abstract class TextCallback {
    public abstract void onResponse(String response);

    public abstract void onError(String error);
}
