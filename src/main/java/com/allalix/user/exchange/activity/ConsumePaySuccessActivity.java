/*
 * Screen shown after a payment, from which the user spends the purchased item. It reads the good
 * code and exchange body from the intent and finishes at once if either is missing. The detail
 * button sends the body through CreditConsumeTask.exchangeCredit. On success for the exam-analysis
 * good it opens the exam page in a web view; on failure it shows a toast or the server message.
 */
package com.allalix.user.exchange.activity;

import android.content.Intent;
import android.os.Bundle;

import com.allalix.hfs.Constants;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.YxButton;
import com.allalix.user.R;
import com.allalix.user.exchange.CreditConsumeTask;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.creditmall.request.ExchangeServiceReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import io.reactivex.functions.Action;

import java.io.Serializable;

public class ConsumePaySuccessActivity extends BaseActivity {

    /**
     * Extra keys shared with ConsumePaymentActivity, which reads and forwards the same two extras.
     */
    public static final String EXTRA_EXCHANGE_BODY = "exchangeBody";
    public static final String EXTRA_GOOD_CODE = "goodCode";
    public YxButton detailButton;

    public VirtualGoodCode goodCode;
    public Serializable exchangeBody;
    public CreditConsumeTask creditConsumeTask = new CreditConsumeTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.layout.activity_consume_pay_success, R.id.title);
        // Finds the detail button in the decor view with Butter Knife's required-view helper, so a
        // missing view fails here rather than on first use.
        detailButton = Utils.findRequiredViewAsType(getWindow().getDecorView(), R.id.detail_tv, "field 'mDetailTv'", YxButton.class);
        readIntentExtras();

        UmengEvent.onEvent(this, "value_xjzfcg_Bxjzfcg");

        // The analytics event above is already logged, so it fires even when the extras are
        // invalid and the screen closes.
        if (this.exchangeBody == null || this.goodCode == null) {
            showToast("购买信息错误");
            finish();
            return;
        }

        initListener();

    }

    private void readIntentExtras() {
        this.goodCode = (VirtualGoodCode) getIntent().getSerializableExtra(EXTRA_GOOD_CODE);
        this.exchangeBody = getIntent().getSerializableExtra(EXTRA_EXCHANGE_BODY);
    }

    private void initListener() {
        detailButton.setOnClickListener(v -> {
            if (exchangeBody instanceof ExchangeServiceReq) {
                UmengEvent.onEvent(this, "value_xjzfcg_Bljsy");
            }
            exchange((ExchangeServiceReq) exchangeBody);
        });
    }

    public final void showExchangeResult(YxHttpResult result) {
        if (result.isSuccess()) {
            // Only the exam-analysis good gets a follow-up page. Its exam id comes from the
            // request params and is appended as ?examId=... to the web URL.
            if (goodCode.getCode() == VirtualGoodCode.FUNCTION_EXAM_ANALYSIS.getCode()) {
                String examId = ((ExchangeServiceReq) exchangeBody).getParams().getExamId();
                Intent intent = new Intent(this, WebViewActivity.class);
                String webUrl = Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index") + "?examId=" + examId;
                intent.putExtra("url", webUrl);
                startActivity(intent);
            }

        } else {
            // Code 8701 gets a fixed toast; every other failure shows the server's message through
            // showMessage.
            if (result.getCode() == 8701) {
                ToastUtils.showShortText(this, "无可使用的券");
            } else {
                result.showMessage(this);
            }
        }
    }

    public final void exchange(ExchangeServiceReq vo) {
        showLoadingMessage("使用中...");
        // The subscription is registered with addDisposable, and doAfterTerminate hides the
        // loading dialog after either success or error.
        addDisposable(creditConsumeTask.exchangeCredit(vo)
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        showExchangeResult(result);
                    }
                }));
    }
}
