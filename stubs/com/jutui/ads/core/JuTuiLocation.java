// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core;

public abstract class JuTuiLocation {
    public abstract String getLatitude();

    public abstract String getLongitude();
}
