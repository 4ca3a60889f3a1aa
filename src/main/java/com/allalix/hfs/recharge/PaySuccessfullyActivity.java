/*
 * Shows the payment result title and, depending on the "type" extra, a detail link. For "vip" and
 * "xuebi" the link opens a screen looked up in RouteTable and closes this one. Whenever the screen
 * is destroyed it posts a ReChargeEvent carrying that type on EventBus.
 */
package com.allalix.hfs.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.router.RouteTable;
import com.allalix.hfs.R;
import com.allalix.hfs.RoutePaths;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.ui.YxTitleBar;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessfullyActivity extends BaseActivity {

	public static final String EXTRA_TYPE = "type";
	String payType;
	private TextView detailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_successfully);
		// payType must be read before initViews, which compares it against "vip" and "xuebi".
		payType = getIntent().getStringExtra(EXTRA_TYPE);
		initViews();
	}

	private void initViews() {
		YxTitleBar titleBar=(YxTitleBar)findViewById(R.id.title);
		titleBar.setTitle(R.string.pay_successfully);//设置标题
		titleBar.setOnLeftButtonClickListener(v -> PaySuccessfullyActivity.this.finish());
		detailText = (TextView) findViewById(R.id.detail_tv);
		// For any other type the link is hidden, so its click handler never runs.
		if (payType.equals("vip") ||payType.equals("xuebi") ){
			detailText.setVisibility(View.VISIBLE);
		}else {
			detailText.setVisibility(View.GONE);
		}

		detailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (payType.equals("vip")) {
					// The target class comes from the route table by path. NEW_TASK with CLEAR_TOP
					// brings an existing instance forward and closes the activities above it.
					intent.setClass(PaySuccessfullyActivity.this, (Class) RouteTable.getRoutes().get(RoutePaths.of("mine/memberCenter")));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if (payType.equals("xuebi")) {
					intent.setClass(PaySuccessfullyActivity.this, (Class) RouteTable.getRoutes().get(RoutePaths.of("app/XuebiActivity")));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Posted before super.onDestroy on every exit path, so subscribers get the type even when
		// the user leaves with the back button.
		EventBus.getDefault().post(new ReChargeEvent(payType));
		super.onDestroy();
	}
}
