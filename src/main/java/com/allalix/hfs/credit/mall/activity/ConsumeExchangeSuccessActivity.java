/*
 * Confirmation screen that the consume screen starts after a purchase succeeds; it inflates the
 * exchange-success layout, and its close button only finishes the activity.
 */
package com.allalix.hfs.credit.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.allalix.hfs.credit.R;

public class ConsumeExchangeSuccessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_exchange_success);
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
