// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
