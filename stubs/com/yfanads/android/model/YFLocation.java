// Stand-in for the YF ad SDK (com.yfanads.android): members the code calls only. It starts and serves no ad.
package com.yfanads.android.model;

public class YFLocation {
    private final double latitude;
    private final double longitude;

    public YFLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
