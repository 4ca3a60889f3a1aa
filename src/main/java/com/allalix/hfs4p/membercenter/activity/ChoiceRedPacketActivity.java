/*
 * Shows the user's coupons in a list so one can be picked, then hands the pick back to the caller.
 * onCreate builds the list with the incoming coupon marked as selected and starts a coupon load
 * through MinePresenter. onRequestSuccess fills the adapter when the coupon-receive response
 * arrives. onBackPressed returns whatever the adapter holds as selected under "extra_red_packet"
 * with RESULT_OK.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.membercenter.adapter.RedPacketAdapter;
import com.allalix.hfs4p.mine.entity_v2.Coupons;
import com.allalix.hfs4p.mine.presenter.MinePresenter;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.networkmodule.request.YxHttpResult;

import java.util.List;

/**
 * Description: 选择红包页面
 */

public class ChoiceRedPacketActivity extends BaseActivity {

    /*
     **************************** 常量 START ******************************
     */

    public static final String RED_PACKET_KEY = "red_packet_key";

    public static final String DEFAULT_EMPTY = "";

    /*
     **************************** 常量 END ******************************
     */

    /*
     **************************** 控件 START ******************************
     */

    RecyclerView couponList;

    /*
     **************************** 控件 END ******************************
     */

    /*
     **************************** 字段 START ******************************
     */
    RedPacketAdapter adapter;

    private String selectedId = DEFAULT_EMPTY;

    /*
     **************************** 字段 END ******************************
     */

    /*
     **************************** 方法 START ******************************
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_redpacket);

        // getStringExtra yields null when the caller put nothing under this key, and that null is
        // what the adapter receives.
        selectedId = getIntent().getStringExtra(DEFAULT_EMPTY);

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(DEFAULT_EMPTY);
        titleView.setLeftButton(R.drawable.nav_button_back2_selector,
                new ChoiceRedPacketBackListener(this));

        couponList = (RecyclerView) findViewById(R.id.lv_content);
        couponList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RedPacketAdapter(this, selectedId);

        // The coupon chosen earlier arrives as a Serializable under RED_PACKET_KEY; it is null on
        // a first visit, and the adapter receives that null.
        Coupons selectedCoupon = (Coupons) getIntent().getSerializableExtra(RED_PACKET_KEY);
        adapter.setSelectedCoupon(selectedCoupon);

        adapter.setEmptyView(findViewById(R.id.rl_no_data_red_packet));
        couponList.setAdapter(adapter);

        MinePresenter presenter = new MinePresenter(this);
        // The response comes back asynchronously through onRequestSuccess, which is the only place
        // the list data is set.
        presenter.loadCoupons();
    }

    @Override
    public void onBackPressed() {
        // The result is sent as RESULT_OK even when nothing was chosen, so the caller must treat a
        // null "extra_red_packet" as no coupon.
        Intent data = new Intent();
        data.putExtra("extra_red_packet", adapter.getSelectedCoupon());
        // setResult has to run before super.onBackPressed finishes the activity, or the caller
        // would get no data.
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public <T> void onRequestSuccess(String requestUrl, YxHttpResult<T> result) {
        super.onRequestSuccess(requestUrl, result);
        // Responses for other paths are ignored; the data is cast unchecked to a coupon list.
        if (requestUrl.equals(YXServerAPI.PAYMENTS_COUPON_RECEIVES_PATH)) {
            adapter.setData((List<Coupons>) result.getData());
        }
    }

    /**
     * 设置加载进度是否可见
     *
     * @param visible 可见为true
     */
    private void setProgressVisible(boolean visible) {
        // GONE removes the view from layout, not just from sight.
        findViewById(R.id.rl_progress_list).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置没有网络的时候是否可见
     *
     * @param visible 可见为true
     */
    private void setNoNetworkVisible(boolean visible) {
        findViewById(R.id.rl_no_network_list).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*
     **************************** 方法 END ******************************
     */
}
