/*
 * Payment-success page that shows a titled screen with a back button. When it is torn down, it
 * broadcasts a ReChargeEvent carrying the pay type it was opened with.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.os.Bundle;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.view.TitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 支付成功页面
 */
public class PaySuccessfullyActivity extends BaseActivity {


    /**
     *  ********************** 变量 start ************************
     */

    private TitleView titleView;

    private String payType;
    /**
     *  ********************** 变量  end ************************
     */

    /**
     *  ********************** 常量 start ************************
     */
    public static final String TYPE_KEY = "type";

    /**
     *  ********************** 常量 end ************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_successfully);
        // Null if the caller passed no "type" extra; the value is forwarded unchanged in the
        // event.
        payType = getIntent().getStringExtra(TYPE_KEY);
        initViews();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(R.string.pay_successfully);
        titleView.setLeftButton
                (R.drawable.nav_button_back2_selector, new PaySuccessBackListener(this));
    }

    @Override
    protected void onDestroy() {
        // Posting from onDestroy fires the event however the page closes, so subscribers such as
        // the member center refresh once the user leaves it.
        EventBus.getDefault().post(new ReChargeEvent(payType));
        super.onDestroy();
    }
}
