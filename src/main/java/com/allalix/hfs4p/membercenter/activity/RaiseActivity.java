/*
 * Shows a static tutoring page whose bottom bar logs an analytics event and opens RechargeActivity
 * on its practice tab.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.ui.YxTitleBar;

public class RaiseActivity extends BaseActivity implements View.OnClickListener {

    YxTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the inflated layout uses the student style.
        setTheme(R.style.student);
        setContentView(R.layout.activity_raise);
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(new RaiseBackListener(this));
        findViewById(R.id.rl_bottom).setOnClickListener(this);
        titleBar.setBottomLine(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_bottom:
                MobclickAgent.onEvent(RaiseActivity.this, "click_addvalue_service_tutor_dredge");
                Intent intent = new Intent(RaiseActivity.this, RechargeActivity.class);
                intent.putExtra(RechargeActivity.EXTRA_PAGE, RechargeActivity.PAGE_PRACTICE);
                // -1 is also RechargeActivity's default for EXTRA_SUBJECT; RechargeActivity passes
                // the value on to the practice fragment.
                intent.putExtra(RechargeActivity.EXTRA_SUBJECT, -1);
                startActivity(intent);
                break;
        }
    }
}
