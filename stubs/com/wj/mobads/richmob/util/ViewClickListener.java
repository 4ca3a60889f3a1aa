// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.util;

import android.view.View;

/** A tap on a downloadable app's facts view (AdDownContentView) outside its links: nothing happens. */
public final class ViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
