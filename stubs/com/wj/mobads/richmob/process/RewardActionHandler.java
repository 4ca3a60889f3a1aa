// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.process;

import com.wj.mobads.richmob.helper.listener.AdActionListener;

/** Handles the user's act on a rewarded ad's landing page; no ad is shown, so there is nothing to do. */
public class RewardActionHandler implements AdActionListener {
    public void handleAction() {
    }
}
