/*
 * Lets the user pick a red packet or coupon for a good and returns the choice to the caller.
 * onCreate reads the good number, the good type and any earlier chosen coupon from the launching
 * intent, and builds RedPacketAdapter with them. It then shows a progress indicator and asks
 * CouponPresenter to load coupons; onCouponsLoaded fills the adapter and clears the indicator.
 * Leaving through the title bar's left button or the back key returns RESULT_OK with the adapter's
 * current selection under "extra_red_packet", a key different from the one used to pass the
 * selection in.
 */
package com.allalix.hfs.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.ui.YxTitleBar;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.util.List;

public class ChoiceRedPacketActivity extends BaseActivity implements FunctionContract.CouponListView {
    public static final String EXTRA_GOOD_TYPE = "fragment_good_type";
    public static final String EXTRA_GOOD_NO = "fragment_goodno";
    public static final String EXTRA_RED_PACKET_KEY = "red_packet_key";
    private String goodNo = "";
    private int goodType;
    RedPacketAdapter adapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent("wd_hbyh_self_in");
        setContentView(R.layout.activity_choice_redpacket);

        goodNo = getIntent().getStringExtra(EXTRA_GOOD_NO);
        // A missing good type falls back to -1.
        goodType = getIntent().getIntExtra(EXTRA_GOOD_TYPE, -1);

        YxTitleBar titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setTitle("红包或优惠");

        // The listener reads adapter only when clicked, and by then onCreate has assigned it
        // further down.
        titleBar.setOnLeftButtonClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("extra_red_packet", adapter.getSelectedCoupon());
            setResult(RESULT_OK, intent);
            finish();
        });

        recyclerView = (RecyclerView) findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RedPacketAdapter(this, goodType, goodNo);
        // Preselects the coupon the caller passed in, so leaving without a new pick hands the same
        // coupon back; getSerializableExtra gives null when the extra is absent.
        adapter.setSelectedCoupon((Coupons) getIntent().getSerializableExtra(EXTRA_RED_PACKET_KEY));
        adapter.setEmptyView(findViewById(R.id.rl_no_data_red_packet));
        recyclerView.setAdapter(adapter);

        showProgress("正在加载...");
        new CouponPresenter(this).loadCoupons();
    }

    /**
     * Returns the same result as the title bar's left button, but lets the superclass finish the
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("extra_red_packet", adapter.getSelectedCoupon());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void setProgressVisible(boolean visible) {
        findViewById(R.id.rl_progress_list).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setNoNetworkVisible(boolean visible) {
        findViewById(R.id.rl_no_network_list).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCouponsLoaded(List<Coupons> coupons) {
        adapter.setCoupons(coupons);
        dismissProgress();
    }
}
