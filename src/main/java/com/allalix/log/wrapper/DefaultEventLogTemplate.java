/*
 * Supplies per-event fields for LogWrapper.buildEventInfo: the current time, the network type via
 * NetWorkStateUtils, and the operator name from TelephonyManager. Both extras are fixed to "0".
 */
package com.allalix.log.wrapper;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.allalix.commonlog.utils.NetWorkStateUtils;

public class DefaultEventLogTemplate implements EventLogTemplate {

    private TelephonyManager telephonyManager;
    private Context context;

    public DefaultEventLogTemplate(Context context){
        this.context = context;
        // Looked up once at construction and reused by every getOperatorName call.
        telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getTimestamp() {
        // Milliseconds since the Unix epoch, as decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String getNetworkType() {
        return NetWorkStateUtils.getNetworkType(context);
    }

    @Override
    public String getOperatorName() {
        return telephonyManager.getNetworkOperatorName();
    }

    @Override
    public String getExtraOne() {
        return "0";
    }

    @Override
    public String getExtraTwo() {
        return "0";
    }
}
