// Stand-in for Baidu Location SDK: a client that starts and stops but delivers no fixes.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean requestHotSpotState() {
        return false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Only flips the flag; no listener is ever called, unlike the SDK's start.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
