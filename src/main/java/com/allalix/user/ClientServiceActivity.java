package com.allalix.user;

import android.os.Bundle;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.KeFuWebViewActivity;

/**
 * Online customer service: the service H5 page for this device, in the customer-service web
 * screen.
 */
public class ClientServiceActivity extends KeFuWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(URL_KEY, Constants.webUrl(Constants.CUSTOMER_SERVICE_PATH) + HfsCommonPref.getCommonDeviceId());
        super.onCreate(savedInstanceState);
    }
}
