/*
 * Shows a payment-failure screen whose wording depends on which screen sent the user here, and
 * fills in customer-service contact details fetched from the server. onCreate reads the origin
 * extra, initViews sets texts, visibility and click handlers, and loadKefuInfo then requests the
 * contact details asynchronously. Leaving by the title bar's back button or the hardware back key
 * records the same analytics event. Retrying opens the order list and closes this screen.
 */
package com.allalix.hfs.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.recharge.fudaoLessonPackages.FudaoApi;
import com.allalix.networkmodule.callback.HttpResultCallback;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.yxrequest.config.entity.FudaoGoodKefu;

public class PayFailedActivity extends BaseActivity {

    /**
     * Intent extra key. Callers put one of the FROM_ values below under it to choose the message
     * shown.
     */
    public static final String EXTRA_FAILED_FROM = "failed_from";
    public static final String FROM_ORDER_DETAIL = "OrderDetailActivity";
    public static final String FROM_RECHARGE = "RechargeActivity";
    public static final String FROM_FUDAO_PAYMENT = "FudaoPaymentActivity";
    private YxTitleBar titleBar;
    private TextView payFailedTv;
    private TextView retryPayTv;
    private TextView paySubTv;
    private LinearLayout paySubLl;
    private TextView telephoneTv;
    private TextView wechatTv;
    private String failedFrom;

    private FudaoApi lessonPackageApi = new FudaoApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failed);
        // Must be read before initViews, because initViews branches on it.
        failedFrom = getIntent().getStringExtra(EXTRA_FAILED_FROM);
        initViews();
        loadKefuInfo();
    }

    private void initViews() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setTitle(getString(R.string.pay_failed));

        payFailedTv = (TextView) findViewById(R.id.pay_failed_tv);
        payFailedTv.setText(getString(R.string.pay_failed));
        retryPayTv = (TextView) findViewById(R.id.retry_pay_tv);
        retryPayTv.setText(getString(R.string.pay_retry));

        paySubTv = (TextView) findViewById(R.id.pay_failed_sub_tv);
        paySubLl = (LinearLayout) findViewById(R.id.pay_failed_sub_ll);
        telephoneTv = (TextView) findViewById(R.id.telephone_tv);
        wechatTv = (TextView) findViewById(R.id.wechat_tv);

        // TextUtils.equals accepts null, so a missing or unknown origin keeps the default failure
        // text, and this code makes neither sub view visible.
        if (TextUtils.equals(FROM_RECHARGE, failedFrom)) {
            payFailedTv.setText(getString(R.string.pay_failed));
            paySubTv.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(FROM_ORDER_DETAIL, failedFrom)) {
            payFailedTv.setText(getString(R.string.sign_up_failed));
            paySubTv.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(FROM_FUDAO_PAYMENT, failedFrom)) {
            payFailedTv.setText(getString(R.string.sign_up_failed));
            paySubLl.setVisibility(View.VISIBLE);
        }

        retryPayTv.setText(getString(R.string.pay_retry));

        titleBar.setOnLeftButtonClickListener(v -> {
            MobclickAgent.onEvent(this, "value_zfsb_Bfh");
            this.finish();
        });

        // Finishing after starting the order list means pressing back on that list does not return
        // to this failure screen.
        retryPayTv.setOnClickListener(v -> {
            MobclickAgent.onEvent(this, "value_zfsb_Bcxzf");
            Intent intent = new Intent(this, MyPayOrderListActivity.class);
            intent.setClass(this, MyPayOrderListActivity.class);
            startActivity(intent);
            this.finish();
        });

    }

    void loadKefuInfo() {

        // The request is registered through the base activity's addDisposable. On success, each
        // contact line is a string-resource prefix followed by the server value, such as the
        // telephone prefix plus the returned number.
        addDisposable(lessonPackageApi.getGoodKefu()
                .c(ResultMapper.create())
                .e(new HttpResultCallback<YxHttpResult<FudaoGoodKefu>>() {
                    @Override
                    public void onSuccess(YxHttpResult<FudaoGoodKefu> packagesResult) {
                        FudaoGoodKefu kefuInfo = packagesResult.getData();
                        String telephoneStr = getContext().getString(R.string.advisory_telephone) + kefuInfo.getTelephone();
                        telephoneTv.setText(telephoneStr);

                        String wechatStr = getContext().getString(R.string.advisory_wechat) + kefuInfo.getWechat();
                        wechatTv.setText(wechatStr);

                    }
                }));

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is logged, with the same event the title bar's back button records.
        // Returning super's result keeps the normal back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobclickAgent.onEvent(this, "value_zfsb_Bfh");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
