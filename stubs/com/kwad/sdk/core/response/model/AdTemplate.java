// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.kwad.sdk.core.response.model;

/** One ad as the SDK's server sent it, with the raw JSON. */
public class AdTemplate {
    public String mOriginJString;
}
