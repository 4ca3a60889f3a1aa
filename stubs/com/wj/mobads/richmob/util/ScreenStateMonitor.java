// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.util;

/**
 * Tells its listener when the screen goes on or off; with no ad playing nothing listens.
 */
public final class ScreenStateMonitor {
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
