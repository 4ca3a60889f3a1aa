/*
 * Lets the user pick a coupon for an order and hands the choice back to the calling screen.
 * onCreate reads the cost, goods number and goods type from the intent. It builds the adapter with
 * any coupon already chosen, then starts ChoiceRedPacketPresener, which later calls showCoupons
 * with the loaded list. Leaving by the system back key or by the title bar's back icon returns the
 * adapter's selected coupon under "extra_red_packet" with RESULT_OK. That result key differs from
 * the key used to pass the coupon in.
 */
package com.allalix.user.recharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.user.R;
import com.allalix.user.mine.presenter.ChoiceRedPacketPresener;
import com.allalix.user.mine.presenter.PaymentContract;
import com.allalix.user.recharge.adapter.ChoiceRedPacketAdapter;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.util.List;

@Route(path = "/user/activity/ChoiceRedPacketActivity")
public class ChoiceRedPacketActivity extends BaseActivity implements PaymentContract.ChoiceRedPacketView {

    /**
     * The caller passes the currently chosen Coupons under this key, but the result goes back
     * under "extra_red_packet".
     */
    public static final String RED_PACKET_EXTRA_KEY = "red_packet_key";
    public static final String RED_COST_EXTRA_KEY = "red_cost";
    public static final String GOOD_NO_EXTRA_KEY = "fragment_goodno";
    public static final String GOOD_TYPE_EXTRA_KEY = "fragment_good_type";
    public ChoiceRedPacketAdapter adapter;
    public RecyclerView recyclerView;
    public String goodNo = "";
    public float redCost;
    public int goodType;

    private void showProgress(boolean show) {
        findViewById(R.id.rl_progress_list).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showNoNetwork(boolean show) {
        findViewById(R.id.rl_no_network_list).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Callback from the presenter. It closes the loading message opened in onCreate, so that
     * message stays up until the list arrives.
     */
    @Override
    public void showCoupons(List<Coupons> coupons) {
        adapter.filterCoupons(coupons);
        dismissLoading();
    }

    /**
     * setResult must run before super.onBackPressed finishes the activity, or the caller would not
     * receive the selected coupon.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("extra_red_packet", adapter.getSelectedCoupon());
        setResult(Activity.RESULT_OK, i);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("wd_hbyh_self_in");
        setContentView(R.layout.activity_choice_redpacket);
        // A missing cost or goods type gives -1. A missing goods number gives null, which replaces
        // the "" initial value.
        redCost = getIntent().getFloatExtra(RED_COST_EXTRA_KEY, -1);
        goodNo = getIntent().getStringExtra(GOOD_NO_EXTRA_KEY);
        goodType = getIntent().getIntExtra(GOOD_TYPE_EXTRA_KEY, -1);
        YxTitleBar1b titleBar = findViewById(R.id.title);
        // Mirrors onBackPressed, so both exits return the same result.
        titleBar.getLeftIconView().setOnClickListener(v -> {
            Intent i = new Intent();
            i.putExtra("extra_red_packet", adapter.getSelectedCoupon());
            setResult(Activity.RESULT_OK, i);
            finish();
        });
        recyclerView = findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadCoupons runs, because showCoupons calls into it.
        adapter = new ChoiceRedPacketAdapter(this, goodType, goodNo);
        // getSerializableExtra returns null when the caller passed no coupon, so the adapter may
        // start with no selection.
        adapter.setSelectedCoupon((Coupons) getIntent().getSerializableExtra
                (RED_PACKET_EXTRA_KEY));
        adapter.setOrderPrice(redCost);
        adapter.setEmptyView(findViewById(R.id.rl_no_data_red_packet));
        recyclerView.setAdapter(adapter);
        // The loading message is shown before the request starts and is dismissed only in
        // showCoupons.
        showLoadingMessage("正在加载...");
        new ChoiceRedPacketPresener(this).loadCoupons();
    }

}
