// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
