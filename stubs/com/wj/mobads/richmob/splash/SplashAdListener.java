// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.splash;

public interface SplashAdListener {
    void onAdFailed(String message);
}
