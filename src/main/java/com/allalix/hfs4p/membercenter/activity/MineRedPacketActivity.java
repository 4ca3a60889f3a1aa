/*
 * Wallet screen that lists coupons, uses a coupon when one is picked, and accepts offline purchase
 * codes. Picking a coupon calls onCouponSelected, which sends a use request through the shared
 * presenter. onRequestSuccess then dispatches on the request path. A coupon list fills the
 * adapter. A used coupon updates UserSession and shows a success dialog. A verified member code
 * triggers a payment-info reload, whose reply is saved and announced with a ReChargeEvent.
 * onResume refills the list from CouponManager each time the page returns to the front.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.CouponManager;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.homepage.WebViewActivity;
import com.allalix.hfs4p.membercenter.adapter.MineRedPacketAdapter;
import com.allalix.hfs4p.membercenter.adapter.RedPacketLayoutManager;
import com.allalix.hfs4p.membercenter.entity.UseCoupon;
import com.allalix.hfs4p.membercenter.enums.Good;
import com.allalix.hfs4p.mine.entity_v2.Coupons;
import com.allalix.hfs4p.mine.entity_v2.MemberCodeVerification;
import com.allalix.hfs4p.mine.entity_v2.RePaymentInfo;
import com.allalix.hfs4p.mine.presenter.MinePresenter;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxEditText;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogFactory;
import com.allalix.ui.dialog.YxAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 我的红包页面
 */

public class MineRedPacketActivity extends BaseActivity implements View.OnClickListener, MineRedPacketAdapter
        .OnCouponSelectListener {

    /*
     **************************** 控件 START ******************************
     */

    RecyclerView couponList;

    ImageView addButton;

    /*
     **************************** 控件 END ******************************
     */

    /*
     **************************** 字段 START ******************************
     */

    MineRedPacketAdapter adapter;

    /**
     * Created together with the activity and reused for both the initial load and coupon use, so
     * all their replies come back to this activity.
     */
    MinePresenter presenter = new MinePresenter(this);

    /**
     * Set when a coupon is picked and read when the use response arrives, to decide between the
     * membership and other-good handling.
     */
    private Coupons selectedCoupon;

    /**
     * The dialog to close once code verification succeeds; it is left alone while null.
     */
    DialogInterface dialog;
    /*
     **************************** 字段 END ******************************
     */


    /*
     **************************** 方法 START ******************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packets);

        YxTitleBar titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setTitle(R.string.mine_red_wallet);
        titleBar.setOnLeftButtonClickListener(new MineRedPacketBackListener(this));

        findViewById(R.id.tv_red_packet_description).setOnClickListener(this);
        couponList = (RecyclerView) findViewById(R.id.lv_content);
        addButton = (ImageView) findViewById(R.id.iv_mine_outline_add);
        couponList.setLayoutManager(new RedPacketLayoutManager(this));

        couponList.setFocusable(false);

        adapter = new MineRedPacketAdapter(this, this);

        adapter.setEmptyView(findViewById(R.id.rl_no_data_red_packet));
        couponList.setAdapter(adapter);

        addButton.setOnClickListener(this);

        // The list is filled by two sources, this network load and the CouponManager data set in
        // onResume; whichever runs last is shown.
        presenter.loadCoupons();
    }

    @Override
    public <T> void onRequestSuccess(String requestUrl, YxHttpResult<T> result) {
        super.onRequestSuccess(requestUrl, result);
        if (requestUrl.equals(YXServerAPI.PAYMENTS_COUPON_RECEIVES_PATH)) {
            adapter.setData((List<Coupons>) result.getData());
        }
        if (requestUrl.equals(YXServerAPI.PAYMENTS_COUPON_USES_PATH)) {
            // A membership coupon stores the returned UseCoupon and posts ReChargeEvent so the
            // member-center screen redraws; any other good only marks a coupon as used.
            if (selectedCoupon.getGoodType() == Good.MEMBERSHIP.getValue()) {
                UserSession.saveUseCoupon((UseCoupon) result.getData());
                EventBus.getDefault().post(new ReChargeEvent("vip"));
            } else {
                UserSession.markCouponUsed();
            }
            YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
            builder.setMessage("使用成功！快去体验好分数" + (selectedCoupon.getGoodType() == Good.MEMBERSHIP.getValue() ? "" :
                    selectedCoupon.getGoodType() == Good.STUDYCOIN.getValue() ? "" :
                            "") + "");
            builder.setPositiveButton(R.string.i_know, null);
            builder.create().show();
        }
        if (requestUrl.equals(YXServerAPI.PAYMENTS_MEMBER_CODE_VERIFICATION_PATH)) {
            MemberCodeVerification verification = (MemberCodeVerification) result.getData();
            // Verification success reloads payment info; its reply is handled by the
            // USER_CENTER_PAYMENT_INFO_PATH_2 branch below.
            new MinePresenter(this).loadPaymentInfo();
            DialogFactory.createMessageDialog(MineRedPacketActivity.this, "")
                    .setPositiveButton(R.string.mine_personal_ok, null).create().show();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Saving before posting means subscribers that redraw from UserSession see the new
        // membership state.
        if (requestUrl.equals(YXServerAPI.USER_CENTER_PAYMENT_INFO_PATH_2)) {
            UserSession.savePaymentInfo((RePaymentInfo) result.getData());
            EventBus.getDefault().post(new ReChargeEvent("vip"));
        }

    }

    /**
     * 返回错误Code 处理
     *
     * @param path       请求方法路径
     * @param yxHttpResult 返回对象
     */
    @Override
    public void onRequestError(String path, YxHttpResult yxHttpResult) {
        super.onRequestError(path, yxHttpResult);
        yxHttpResult.showMessage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this page, replacing the list with
        // CouponManager's coupons.
        adapter.setData(CouponManager.getInstance().getCoupons());
    }

    /**
     * 设置加载进度是否可见
     *
     * @param visible 可见为true
     */
    private void setProgressVisible(boolean visible) {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.iv_mine_outline_add:
                // Offline purchase needs a bound student; without one, only a toast is shown.
                if (UserSession.getStudentName().isEmpty()) {
                    Toast.makeText(this, "请先绑定学生", Toast.LENGTH_SHORT).show();
                } else {
                    com.umeng.analytics.c.b(this, "click_wallet_offline_buy");
                    // Inflated with no parent because the view is handed to the dialog builder.
                    View inputView = LayoutInflater.from(this).inflate(R.layout
                            .view_outline_purchase_input, null);
                    YxEditText inputCode = (YxEditText) inputView.findViewById(R.id.et_purchasecard_psw);
                    YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
                    builder.setView(inputView);
                    builder.setTitle(R.string.outlinepurchase);
                    builder.setNegativeButton(R.string.cancel, new OutlinePurchaseCancelListener(MineRedPacketActivity.this));
                    builder.setPositiveButton(R.string.confirm, new OutlinePurchaseConfirmListener(MineRedPacketActivity
                            .this, inputCode));
                    // Not cancelable, so only the cancel or confirm button can close it.
                    builder.setCancelable(false);
                    builder.create().show();
                }
                break;
            case R.id.tv_red_packet_description:
                com.umeng.analytics.c.b(this, "click_wallet_packet_instruction");
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCouponSelected(Coupons coupons) {
        // The request is sent and the coupon recorded in the same call, so the use-response
        // handler reads this coupon.
        presenter.useCoupon(coupons.getCouponId());
        selectedCoupon = coupons;
    }
}
