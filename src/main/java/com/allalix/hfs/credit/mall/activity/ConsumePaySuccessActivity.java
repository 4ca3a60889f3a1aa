/*
 * Confirmation screen that lets the user redeem a purchase right away. It reads a virtual good
 * code and a serialized exchange request from the launching intent, and closes with an error toast
 * if either is missing. Tapping the detail button sends the stored request through the credit-mall
 * API and shows progress until the Action passed to b calls dismissProgress. On success for the
 * exam-analysis good, it opens the score report for that exam and posts an event on the default
 * EventBus.
 */
package com.allalix.hfs.credit.mall.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.router.RouteTable;
import com.allalix.hfs.RoutePath;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.CreditMallTask;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.event.UseRankVolumeEvent;
import com.allalix.hfs.utils.EventTracker;
import com.allalix.networkmodule.callback.ValueCallback;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.creditmall.request.ExchangeServiceReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import io.reactivex.functions.Action;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class ConsumePaySuccessActivity extends BaseActivity {
    /**
     * These extra keys are also used by the payment screen, which forwards the same pair when
     * payment succeeds.
     */
    public static final String EXTRA_GOOD_CODE = "goodCode";
    public static final String EXTRA_EXCHANGE_BODY = "exchangeBody";

    @BindView(R.id.title)
    YxTitleBar mTitle;

    @BindView(R.id.detail_tv)
    YxButton mDetailTv;

    private VirtualGoodCode goodCode;
    private Serializable exchangeBody;

    private CreditMallTask exchangeApi = new CreditMallTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_pay_success);
        ButterKnife.bind(this);

        readIntentExtras();
        EventTracker.onEvent(this, "value_xjzfcg_Bxjzfcg");
        // Both extras are required. Without them the listeners are never bound, and the screen
        // closes right after the tracking event.
        if (exchangeBody != null && goodCode != null) {
            bindClickListeners();
        } else {
            showToast("购买信息错误");
            finish();
        }

    }

    private void readIntentExtras() {
        goodCode = (VirtualGoodCode) getIntent().getSerializableExtra(EXTRA_GOOD_CODE);
        exchangeBody = getIntent().getSerializableExtra(EXTRA_EXCHANGE_BODY);
    }

    private void bindClickListeners() {
        mTitle.setOnLeftButtonClickListener(view -> finish());
        mDetailTv.setOnClickListener(view -> {
            // The tracking event is recorded only when the stored body is an ExchangeServiceReq.
            if(exchangeBody instanceof ExchangeServiceReq){
                EventTracker.onEvent(ConsumePaySuccessActivity.this, "value_xjzfcg_Bljsy");
            }
            redeem((ExchangeServiceReq) exchangeBody);
        });
    }

    private void redeem(final ExchangeServiceReq request) {
        showProgress("使用中...");
        // The returned subscription is handed to addDisposable. The Action passed to b calls
        // dismissProgress, and each result goes to handleResult.
        addDisposable(exchangeApi.exchangeService(request)
                .b(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissProgress();
                    }
                })
                .subscribeWith(new ValueCallback<YxHttpResult>() {


                    @Override
                    public void onResult(YxHttpResult data) {
                        handleResult(data);
                    }
                }));
    }

    /**
     * A success navigates only for the exam-analysis good; for any other good code it returns
     * without further action. Code 8701 shows the no-usable-voucher toast, and every other failure
     * shows the result's own message.
     */
    private void handleResult(YxHttpResult req) {
        if (req.isSuccess()) {
            if (goodCode.getCode() == VirtualGoodCode.FUNCTION_EXAM_ANALYSIS.getCode()) {
                Intent intent = new Intent(ConsumePaySuccessActivity.this,
                        RouteTable.getInstance().get(RoutePath.examPath("exam/report/ScoreReportActivity")));
                // FLAG_ACTIVITY_CLEAR_TOP reuses a score report already in the task, clearing the
                // activities above it, rather than stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The exam id is taken from the request's params, so the report opens for the same
                // exam the request named.
                intent.putExtra("extra_examid",((ExchangeServiceReq) exchangeBody).getParams().getExamId());
                startActivity(intent);
                EventBus.getDefault().post(new UseRankVolumeEvent());
            }
            return;
        } else if (req.getCode() == 8701) {
            ToastUtils.show(ConsumePaySuccessActivity.this, "无可使用的券");
        } else {
            req.showMessage(ConsumePaySuccessActivity.this);
        }
    }
}
