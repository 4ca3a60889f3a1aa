/*
 * Gets the device coordinates for the log from the location SDK: requestLocation checks
 * permission, lazily creates a LocationService, throttles requests to one per three minutes, then
 * registers itself as listener and starts the client. onReceiveLocation stores the reported
 * longitude and latitude as strings, and the getters hand them out, returning an empty string
 * until a fix has arrived.
 */
package com.allalix.bosslog.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class LocationHandler extends BDAbstractLocationListener {

    private LocationService locationService;

    /**
     * Static, so coordinates are shared by every handler instance and kept between requests; they
     * start empty.
     */
    private static String longitude = "";
    private static String latitude = "";

    private Context context;

    /**
     * Zero at first, so the first permitted request always passes the interval check.
     */
    private long lastRequestTime ;

    /**
     * 3 * 60 * 1000 = 180000 ms, the minimum gap between two accepted requests.
     */
    private static final long REFRESH_INTERVAL = 3 * 60 * 1000;

    /**
     * Callbacks counted since the last accepted request; reset to zero each time one is accepted.
     */
    private int requestCount;

    public LocationHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getLatitude() {
        if (TextUtils.isEmpty(latitude))
            return "";
        return latitude;
    }

    public String getLongitude() {

        if (TextUtils.isEmpty(longitude))
            return "";
        return longitude;
    }

    public void requestLocation() {
        // Below API 23 permissions are granted at install time, so only newer versions are checked
        // at runtime; either fine or coarse permission is enough.
        if ((Build.VERSION.SDK_INT < 23)
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)
                ) {

            if(locationService == null) {
                locationService = new LocationService(context);
            }

            // A call within 180000 ms of the last accepted one returns without touching the
            // client, even if that earlier request has already stopped.
            if (System.currentTimeMillis() - lastRequestTime < REFRESH_INTERVAL) {
                return;
            }

            lastRequestTime = System.currentTimeMillis();

            requestCount=0;

            locationService.registerListener(this);

            locationService.setOption(locationService.getDefaultOption());

            locationService.start();

        }

    }

    @Override
    public void onConnectHotSpotMessage(String connectType, int hotSpotMessage) {
    }


    @Override
    public void onReceiveLocation(BDLocation location) {

        // The first two callbacks update the coordinates; the third only unregisters this listener
        // and stops the client, ending the request.
        requestCount++;
        if(requestCount < 3) {
            double longitudeValue = location.getLongitude();
            double latitudeValue = location.getLatitude();
            longitude= String.valueOf(longitudeValue);
            latitude=String.valueOf(latitudeValue);
        }else {

            locationService.unregisterListener( this ); //注销掉监听
            locationService.stop(); //停止定位服务

        }
    }
}
