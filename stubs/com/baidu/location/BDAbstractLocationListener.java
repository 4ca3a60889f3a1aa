// Stand-in for Baidu Location SDK: the listener LocationClient reports fixes to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String connectType, int hotSpotMessage) {
    }
}
