/*
 * Success screen for an exchange: it shows its layout, logs an Umeng event on creation, and
 * finishes when the close button is tapped.
 */
package com.allalix.user.exchange.activity;

import android.app.Activity;
import android.os.Bundle;

import com.allalix.hfs.utils.UmengEvent;
import com.allalix.user.R;

public class ConsumeExchangeSuccessActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_exchange_success);
        UmengEvent.onEvent(this, "jf_gnqtcf_Pdhcg");

        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
    }
}
