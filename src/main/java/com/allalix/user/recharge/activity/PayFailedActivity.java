/*
 * Shows a payment-failed screen with a retry link. The title bar back icon and the hardware back
 * key both log the same "value_zfsb_Bfh" event before leaving. The retry link logs its own event,
 * opens the order list in WebViewActivity and closes this screen.
 */
package com.allalix.user.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs.Constants;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.user.R;
import com.allalix.yxdnaui.YxTitleBar1b;

public class PayFailedActivity extends BaseActivity {

    public YxTitleBar1b titleBar;
    public TextView payFailedText;
    public TextView retryPayText;
    public TextView payFailedSubText;

    private void initView() {
        titleBar = findViewById(R.id.title);
        payFailedText = findViewById(R.id.pay_failed_tv);
        payFailedText.setText(getString(R.string.pay_failed));
        retryPayText = findViewById(R.id.retry_pay_tv);
        retryPayText.setText(getString(R.string.pay_retry));

        payFailedSubText = findViewById(R.id.pay_failed_sub_tv);

        payFailedText.setText(getString(R.string.pay_failed));
        payFailedSubText.setVisibility(View.VISIBLE);
        retryPayText.setText(getString(R.string.pay_retry));

        // The icon finishes directly, so the event is logged here as well as in onKeyDown; both
        // exits count under one event id.
        titleBar.getLeftIconView().setOnClickListener(v -> {
            UmengEvent.onEvent(this, "value_zfsb_Bfh");
            finish();
        });

        retryPayText.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "value_zfsb_Bcxzf");
            // WebViewActivity receives the page address under the "url" extra.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", Constants.webUrl("/#/order/orderList"));
            startActivity(intent);
            // Finishing after startActivity removes the failure screen, so back from the order
            // list does not return to it.
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failed);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the event; returning super.onKeyDown keeps the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            UmengEvent.onEvent(this, "value_zfsb_Bfh");
        return super.onKeyDown(keyCode, event);
    }
}
