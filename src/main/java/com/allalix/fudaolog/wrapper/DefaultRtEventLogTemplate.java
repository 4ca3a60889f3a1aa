/*
 * Supplies per-event values: a corrected clock reading, and the network type read from the context
 * passed in.
 */
package com.allalix.fudaolog.wrapper;

import android.content.Context;

import com.allalix.commonlog.utils.NetWorkStateUtils;
import com.allalix.fudaolog.helper.CorrectTimeHelper;

public class DefaultRtEventLogTemplate implements RtEventLogTemplate {

    private Context context;

    public DefaultRtEventLogTemplate(Context context) {
        this.context = context;
    }

    @Override
    public String getTimestamp() {
        // Local clock plus the helper's offset: 1000 plus 50 gives "1050".
        return String.valueOf(System.currentTimeMillis() + CorrectTimeHelper.INSTANCE.getTimeOffset());
    }

    @Override
    public String getNetworkState() {
        return NetWorkStateUtils.getNetworkType(context);
    }
}
