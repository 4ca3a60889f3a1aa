// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.process;

/**
 * The splash's countdown; no ad is ever shown to count down.
 */
public final class AdProcess {
    public void start() {
    }
}
