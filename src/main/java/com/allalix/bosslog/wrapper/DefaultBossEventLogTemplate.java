/*
 * Supplies the event-level fields for BossLogWrapper from live device state: the current time, the
 * network type from the context, coordinates from the given LocationHandler and the network
 * operator name from TelephonyManager.
 */
package com.allalix.bosslog.wrapper;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.allalix.bosslog.location.LocationHandler;
import com.allalix.commonlog.utils.NetWorkStateUtils;

/**
 * Default templates
 */
public class DefaultBossEventLogTemplate implements BossEventLogTemplate {

    private Context context;
    private TelephonyManager telephonyManager;
    private LocationHandler locationHandler;

    public DefaultBossEventLogTemplate(Context context,
                                       LocationHandler locationHandler) {
        this.context = context;
        // The TelephonyManager is looked up once here and reused for every getOperatorName call.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.locationHandler = locationHandler;
    }

    @Override
    public String getTimestamp() {
        // Milliseconds since the epoch as a decimal string, read again on each call.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String getNetworkState() {
        return NetWorkStateUtils.getNetworkType(context);
    }

    @Override
    public String getLatitude() {
        return locationHandler.getLatitude();
    }

    @Override
    public String getLongitude() {
        return locationHandler.getLongitude();
    }

    @Override
    public String getOperatorName() {
        return telephonyManager.getNetworkOperatorName();
    }

}
