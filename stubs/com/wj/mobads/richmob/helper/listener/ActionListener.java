// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.helper.listener;

public interface ActionListener {
    void onStatusChanged(int status);

    void onFinish();
}
