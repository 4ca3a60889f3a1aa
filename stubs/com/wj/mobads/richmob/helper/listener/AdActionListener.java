// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.helper.listener;

/** What a rewarded ad's landing page tells its page when the user acts on it. */
public interface AdActionListener {
}
