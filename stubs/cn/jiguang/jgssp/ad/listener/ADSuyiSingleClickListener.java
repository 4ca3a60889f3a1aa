// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.listener;

import android.view.View;

/** A click listener that takes one click and drops the ones that follow within half a second. */
public abstract class ADSuyiSingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClick;

    @Override
    public final void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onSingleClick(view);
    }

    public abstract void onSingleClick(View view);
}
