/*
 * Shows one recharge order's details, taken from a ChargeRecords passed in the intent, and lets
 * the user cancel or pay it while it still awaits payment. showOrderDetail fills in the price
 * breakdown, the status labels and the optional tutoring note, and starts a once-a-minute
 * countdown whose end hides the pay bar and posts an OrderEvent. Both cancel and pay first ask the
 * server for the current payment status. Paying then fetches prepay parameters and hands them to
 * the WeChat or Alipay SDK, chosen by the order's pay-through value. WeChat results arrive through
 * a broadcast receiver and Alipay results through payHandler, and both success paths end in
 * navigateToPaySuccess.
 */
package com.allalix.hfs.recharge;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.allalix.hfs.R;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.OrderEvent;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.PayThrough;
import com.allalix.hfs.membercenter.enums.PaymentStatus;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.hfs.recharge.entity.PayResult;
import com.allalix.hfs.recharge.fudaoLessonPackages.FudaoPaySuccessfulActivity;
import com.allalix.user.recharge.activity.PaySuccessfullyActivity;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxSchedulers;
import com.allalix.ui.widget.dialog.AlertDialogBuilder;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.enums.ThirdPartyPayStatus;
import com.allalix.yxrequest.payments.entity.ChargeRecords;
import com.allalix.yxrequest.payments.entity.PayMentsStatus;
import com.allalix.yxrequest.payments.entity.PrepayParams;
import com.allalix.yxrequest.payments.entity.WeChatInfo;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the FunctionContract.View for the CouponPresenter created in cancelOrder; of the three
 * callbacks shown, only onPayFinished does anything.
 */
public class PayOrderDetailActivity extends BaseActivity implements FunctionContract.View {
    /**
     * Message.what tag that the Alipay worker thread uses and payHandler matches; both sides must
     * keep the same value.
     */
    private static final int PAY_RESULT_WHAT = 1;
    @BindView(R.id.tv_content)
    TextView mPayContentTv;
    @BindView(R.id.tv_pay_price)
    TextView mPayPriceTv;
    @BindView(R.id.ll_pay_price_container)
    LinearLayout mPayPriceContainerLl;
    @BindView(R.id.tv_redpacket_price)
    TextView mRedPacketPriceTv;
    @BindView(R.id.rl_red_packet_container)
    RelativeLayout mRedPacketContainerRl;
    @BindView(R.id.tv_xuebi_price)
    TextView mXuebiPriceTv;
    @BindView(R.id.rl_xuebi_container)
    RelativeLayout mXuebiContainerRl;
    @BindView(R.id.rl_live_course_container)
    RelativeLayout mLiveCourseContainerRl;
    @BindView(R.id.tv_live_course_price)
    TextView mLiveCoursePriceTv;
    @BindView(R.id.tv_vip_discount)
    TextView mRealPriceTv;
    @BindView(R.id.tv_payment_type)
    TextView mPayTypeTv;
    @BindView(R.id.tv_order_time)
    TextView mPayTimeTv;
    @BindView(R.id.tv_wait_pay)
    TextView mWaitPayTv;
    @BindView(R.id.ll_wait_pay)
    LinearLayout mWaitPayLl;
    @BindView(R.id.ll_line_container)
    LinearLayout mLineContainerLl;
    @BindView(R.id.view_line_container)
    View mLineContainer;
    @BindView(R.id.tv_time_pay_rest)
    TextView mTimeWaitPayTv;
    @BindView(R.id.view_bottom)
    View mViewBottom;
    @BindView(R.id.tv_paid_price)
    TextView mPaidOrWaitTv;
    @BindView(R.id.tv_cancel_order)
    TextView mCancelOrderBtn;
    @BindView(R.id.ll_note_detail_container)
    LinearLayout mNoteDetailContainerLl;
    @BindView(R.id.tv_note_name)
    TextView mNoteName;
    @BindView(R.id.tv_fudao_phone)
    TextView mNoteFuDaoPhone;
    @BindView(R.id.tv_fudao_wechat)
    TextView mNoteFuDaoWechat;
    @BindView(R.id.tv_note_phone)
    TextView mNotePhone;
    @BindView(R.id.tv_note_grade)
    TextView mNoteGrade;
    @BindView(R.id.tv_note_subject)
    TextView mNoteSubject;
    @BindView(R.id.tv_note_extra)
    TextView mNoteExtra;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.tv_payway)
    TextView mXitongZSTv;
    @BindView(R.id.tv_topay)
    TextView mToPayTv;
    /**
     * Order shown on this page; read from the intent in onCreate, and its cash amount may be
     * rewritten from -1 to 0 in showOrderDetail.
     */
    ChargeRecords chargeRecords;
    /**
     * Starts as the order id, but payOrder replaces it with the payment id from the prepay
     * response, so a later status check or cancel uses the new id.
     */
    String paymentId;
    /**
     * Remaining time in milliseconds; each countdown tick reads it and then lowers it by one
     * minute.
     */
    long countdownMillis;
    Disposable countdownDisposable;
    ChargeRecords.Note note;
    /**
     * Set to true when any of the card, study-coin or red-packet deductions is above zero, and it
     * then decides whether the price breakdown is shown.
     */
    private boolean hasDeduction = false;
    private IWXAPI wxApi;
    private WechatPayReceiver wechatReceiver;
    /**
     * Assigned only in handlePrepayResult; navigateToPaySuccess reads it for tutoring-package and
     * live-course orders, so those paths need a prepay response to have arrived first.
     */
    private PrepayParams prepayParams;
    PaymentsTask orderRepository = new PaymentsTask();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payorder_detail);
        ButterKnife.bind(this);
        logPageEvent("wd_wddd_ddmx_in");
        // Needs a ChargeRecords under "charge_records"; the next line dereferences it with no null
        // check.
        chargeRecords = (ChargeRecords) getIntent().getSerializableExtra("charge_records");
        paymentId = chargeRecords.getId();
        showOrderDetail();
        // The receiver is registered after the views are filled, and onDestroy unregisters it; the
        // two calls must stay paired.
        wechatReceiver = new WechatPayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wechat");
        // From API 33 on, the flag keeps the receiver from taking broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wechatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatReceiver, intentFilter);
        }
    }

    private void showOrderDetail() {
        String tvContent;
        // Live-course orders show the course name, card orders and orders with an empty quantity
        // show only the goods description, and all other orders add the quantity after a space.
        if (chargeRecords.getGood() == Good.LIVE_COURSE.getValue()) {
            tvContent = chargeRecords.getCourseName();
        } else if (chargeRecords.getGood() == Good.LIVE_COURSE_DEBIT_CARD.getValue()) {
            tvContent = Good.getDescription(chargeRecords.getGood());
        } else if (TextUtils.isEmpty(chargeRecords.getQuantity())) {
            tvContent = Good.getDescription(chargeRecords.getGood());
        } else {
            tvContent = Good.getDescription(chargeRecords.getGood()) +
                    " " + chargeRecords.getQuantity();
        }
        mPayContentTv.setText("" + tvContent);
        // A cash amount of -1 is set to 0 before the sum below, so it cannot lower the total and
        // later reads get 0.
        if (chargeRecords.getCashAmount() == -1) {
            chargeRecords.setCashAmount(0);
        }
        // The list price is rebuilt as red packet + cash + study coins + card deduction; for
        // example 5 + 20 + 3 + 0 gives a float 28.0, shown as "价格：￥28.0", and a sum of zero or
        // less is shown as "0".
        float vipDiscount = chargeRecords.getCouponDeduce() +
                chargeRecords.getCashAmount() + chargeRecords.getStudyCoinDeduceFloat()
                + chargeRecords.getLiveCourseDebitCardDeduce();
        mPayPriceTv.setText("价格：￥" + (vipDiscount > 0 ? vipDiscount : "0"));
        mRedPacketPriceTv.setText("红包：-￥" + chargeRecords.getCouponDeduce());
        mLiveCoursePriceTv.setText("储值卡抵扣：-￥" + chargeRecords.getLiveCourseDebitCardDeduce());
        mXuebiPriceTv.setText("学币抵扣：-￥" + chargeRecords.getStudyCoinDeduceFloat());
        mRealPriceTv.setText("￥" + (chargeRecords.getCashAmount() > 0 ? chargeRecords.getCashAmount() : "0"));
        mPayTypeTv.setText("支付类型：" + PayThrough.getPayThrough(chargeRecords.getPayThrough()).getName());
        mPayTimeTv.setText("购买时间：" + DateUtils.formatDateTime(chargeRecords.getTime()));
        // Gift orders hide the whole price breakdown and show the system-grant label; the
        // deduction rows below are set only for the other pay types.
        if (PayThrough.getPayThrough(chargeRecords.getPayThrough()) == PayThrough.GIFT){
            mPayPriceContainerLl.setVisibility(View.GONE);
            mXitongZSTv.setVisibility(View.VISIBLE);
        }else{
            if (chargeRecords.getLiveCourseDebitCardDeduce() > 0) {
                mLiveCourseContainerRl.setVisibility(View.VISIBLE);
                hasDeduction = true;
            } else {
                mLiveCourseContainerRl.setVisibility(View.GONE);
            }
            if (chargeRecords.getStudyCoinDeduceFloat() > 0) {
                mXuebiContainerRl.setVisibility(View.VISIBLE);
                hasDeduction = true;
            } else {
                mXuebiContainerRl.setVisibility(View.GONE);
            }
            if (chargeRecords.getCouponDeduce() > 0) {
                mRedPacketContainerRl.setVisibility(View.VISIBLE);
                hasDeduction = true;
            } else {
                mRedPacketContainerRl.setVisibility(View.GONE);
            }
            // The divider line is shown only when the red-packet row is hidden, since that row
            // would otherwise sit in its place.
            if (hasDeduction) {
                mPayPriceContainerLl.setVisibility(View.VISIBLE);
                mLineContainerLl.setVisibility(View.VISIBLE);
                if (mRedPacketContainerRl.getVisibility() == View.GONE) {
                    mLineContainer.setVisibility(View.VISIBLE);
                } else {
                    mLineContainer.setVisibility(View.GONE);
                }
            } else {
                mPayPriceContainerLl.setVisibility(View.GONE);
                mLineContainerLl.setVisibility(View.GONE);
            }
            mXitongZSTv.setVisibility(View.GONE);
        }


        // A completed order labels the amount as paid, and every other status labels it as amount
        // due.
        if (chargeRecords.getStatus() == PaymentStatus.COMPLETE.getValue()) {
            mPaidOrWaitTv.setText("实付款");
        } else {
            mPaidOrWaitTv.setText("需支付");
        }
        // The pay and cancel bar appears only for orders that are waiting for payment; the extra
        // bottom spacer appears only when that order is a tutoring package.
        if (chargeRecords.getStatus() == PaymentStatus.WAIT.getValue()) {
            mWaitPayLl.setVisibility(View.VISIBLE);
            mRlBottom.setVisibility(View.VISIBLE);
            if (chargeRecords.getGood() == Good.FD_PACKAGE.getValue()) {
                mViewBottom.setVisibility(View.VISIBLE);
            } else {
                mViewBottom.setVisibility(View.GONE);
            }
        } else {
            mWaitPayLl.setVisibility(View.GONE);
            mRlBottom.setVisibility(View.GONE);
            mViewBottom.setVisibility(View.GONE);
        }

        // The student note block appears only for tutoring-package orders that carry a note; any
        // other order hides it.
        if (chargeRecords.getGood() == Good.FD_PACKAGE.getValue()) {
            note = chargeRecords.getNote();
            if (note != null) {
                mNoteDetailContainerLl.setVisibility(View.VISIBLE);
                // A name made only of spaces counts as missing, and so does an empty one.
                mNoteName.setText("学生姓名：" + (TextUtils.isEmpty(note.getName()) || TextUtils.isEmpty(note.getName().trim()) ? "暂未获取" : note.getName()));
                mNotePhone.setText("联系方式：" + (TextUtils.isEmpty(note.getPhone()) ? "暂未获取" : note.getPhone()));
                mNoteGrade.setText("年        级：" + (TextUtils.isEmpty(note.getGrade()) ? "暂未获取" : note.getGrade()));
                mNoteSubject.setText("科        目：" + (TextUtils.isEmpty(note.getSubject()) ? "暂未获取" : note.getSubject()));
                mNoteExtra.setText("备        注：" + (TextUtils.isEmpty(note.getExtra()) ? "暂未获取" : note.getExtra()));
                // The tutoring phone and WeChat fields are checked only for null, so an empty
                // string is shown as blank rather than as "暂未获取".
                mNoteFuDaoPhone.setText("辅导咨询电话：" + (note.getFudaoPhone() == null ? "暂未获取" : note.getFudaoPhone()));
                mNoteFuDaoWechat.setText("微信：" + (note.getFudaoWechat() == null ? "暂未获取" : note.getFudaoWechat()));
            } else {
                mNoteDetailContainerLl.setVisibility(View.GONE);
            }
        } else {
            mNoteDetailContainerLl.setVisibility(View.GONE);
        }

        // 订单创建两小时后自动关闭，每分钟刷新一次剩余时间
        countdownMillis = 2 * 60 * 60 * 1000L - Math.abs(chargeRecords.getTime() - System.currentTimeMillis());
        // Math.abs makes the elapsed time count the same whether the order time is before or after
        // the device clock. With an order placed 30 minutes ago, 7,200,000 − 1,800,000 = 5,400,000
        // ms, which gives 90 ticks.
        if (countdownMillis / 1000 > 0) {
            // The first tick fires at once and then once a minute. take() uses whole minutes, so
            // less than one minute left gives take(0), which completes at once and shows the
            // cancelled state.
            countdownDisposable = Flowable.interval(0L, 60 * 1000L, TimeUnit.MILLISECONDS)
                    .take((int) (countdownMillis / (60 * 1000L)))
                    .onBackpressureBuffer(Long.MAX_VALUE, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    }, BackpressureOverflowStrategy.DROP_LATEST)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpResultCallback<Long>() {
                        // Runs after the last tick has been emitted, which is when the two-hour
                        // window has run out.
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            showOrderCancelled();
                        }

                        @Override
                        public void onResult(Long noUse) {
                            // The time shown is computed before the decrement. Starting from
                            // 5,400,000 ms, the first tick shows 1 hour 30 minutes and the next
                            // one shows 1 hour 29 minutes.
                            long hoursLeft = countdownMillis / (60 * 60 * 1000);
                            long minutesLeft = (countdownMillis - hoursLeft * 60 * 60 * 1000L) / (60 * 1000L);
                            countdownMillis = countdownMillis - 60 * 1000L;
                            mTimeWaitPayTv.setText("剩" + hoursLeft + "小时" + minutesLeft + "分自动关闭");
                        }
                    });
        } else {
            showOrderCancelled();
        }
    }

    /**
     * Also reached directly from showOrderDetail when the order is already past its window, so it
     * can run before any countdown exists.
     */
    private void showOrderCancelled() {
        mTimeWaitPayTv.setText("订单已自动取消");
        mWaitPayTv.setVisibility(View.INVISIBLE);
        mRlBottom.setVisibility(View.INVISIBLE);
        // Posts an OrderEvent to the default EventBus each time the order times out, for whoever
        // subscribes to it.
        EventBus.getDefault().post(new OrderEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, and disposes the countdown if one was
        // started.
        unregisterReceiver(wechatReceiver);
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @OnClick(R.id.tv_cancel_order)
    public void cancelOrder(View v) {
        // The live status is checked first. A response with null data is filtered out, so onResult
        // never runs for it and nothing happens.
        addDisposable(orderRepository.getPaymentStatus(paymentId)
                .compose(YxResultChecker.transformer(true))
                .filter(result -> result.getData() != null)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpResultCallback<YxHttpResult<PayMentsStatus>>() {
                    @Override
                    public void onResult(YxHttpResult<PayMentsStatus> result) {
                        // Only an order that is still unpaid is cancelled, through a
                        // CouponPresenter that gets this activity as its view. Any other status
                        // shows a toast and closes the page.
                        if (result.getData().getStatus() == ThirdPartyPayStatus.NOT_PAYED.getValue()) {
                            final CouponPresenter couponPresenter = new CouponPresenter(PayOrderDetailActivity.this);
                            couponPresenter.cancelOrder(paymentId);
                        } else {
                            ToastUtils.showShortText(PayOrderDetailActivity.this, "该订单已被取消");
                            finish();
                        }

                    }

                })
        );
    }

    @OnClick(R.id.tv_topay)
    public void payOrder() {
        // The loading dialog is dismissed in doAfterTerminate, on both success and error.
        showLoadingDialog("加载中~", false);
        addDisposable(orderRepository.getPaymentStatus(paymentId)
                .compose(YxResultChecker.transformer(true))
                .filter(result -> result.getData() != null)
                .flatMap(result -> {
                    // An unpaid order requests prepay parameters, passing 1 as the second
                    // argument. Otherwise a toast is shown and a default result is emitted in
                    // place of the request.
                    if (result.getData().getStatus() == ThirdPartyPayStatus.NOT_PAYED.getValue()) {
                        return orderRepository.getPrepayParams(paymentId, 1);
                    } else {
                        ToastUtils.showShortText(this, "该订单已支付完成");
                        return Flowable.just(YxHttpResult.<PrepayParams>defaultResult());
                    }
                })
                .filter(result -> result.getData() != null)
                .compose(RxSchedulers.applySchedulers())
                .doAfterTerminate(() -> dismissLoading())
                .subscribeWith(new HttpResultCallback<YxHttpResult<PrepayParams>>() {
                    // The filter above lets only results with data reach this point, so the null
                    // check here repeats that condition.
                    @Override
                    public void onResult(YxHttpResult<PrepayParams> result) {
                        if (null != result.getData()) {
                            // The payment id from the response replaces the stored id before the
                            // SDK is called, so later status checks and the WeChat extData use it.
                            paymentId = result.getData().getPaymentId();
                            handlePrepayResult(result);
                        }
                    }

                }));
    }


    @Override
    public void onRecordsLoaded(boolean containsMore, List<ChargeRecords> records) {

    }

    /**
     * Closes the page with RESULT_OK after HfsCommonPref shows its cancel-order message for this
     * record.
     */
    @Override
    public void onPayFinished() {
        HfsCommonPref.showCancelOrderToast(this, chargeRecords);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * 微信回调
     */
    public class WechatPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with the "action_wechat" action are handled; their extras are
            // rebuilt into a PayResp.
            if (TextUtils.equals(intent.getAction(), "action_wechat")) {
                Bundle extras = intent.getExtras();

                PayResp req = new PayResp();
                req.fromBundle(extras);
                EventLogger.d("wechat", "----" + req.extData);

                // Responses that are not of the pay command type are ignored.
                if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return;
                }

                // An errCode of 0 goes to the success page and -2 shows the cancel message; any
                // other code shows the failure message. The two message dialogs also close the
                // page when their OK button is pressed.
                if (req.errCode == 0) {
                    navigateToPaySuccess();
                } else if (req.errCode == -2) {
                    showMessage("支付取消");
                } else {
                    showMessage("支付失败");
                }
            }
        }
    }

    /**
     * A null result and an Alipay order without an argument string both show the network error
     * toast. In every case the method ends with dismissProgress.
     */
    public void handlePrepayResult(YxHttpResult<PrepayParams> result) {
        if (null == result) {
            Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        } else {
            if (result.getCode() == 0) {
                prepayParams = result.getData();
                // An order the server reports as already complete skips the SDK and goes straight
                // to the success page.
                if (prepayParams.isComplete()) {
                    navigateToPaySuccess();
                } else {
                    // A pay-through value of 14 sends the order to WeChat; every other value is
                    // treated as Alipay.
                    if (chargeRecords.getPayThrough() == 14) {
                        payWithWechat(prepayParams);
                    } else {
                        String payarg = prepayParams.getAlipayArg();
                        if (!TextUtils.isEmpty(payarg)) {
                            // The pay button stays disabled until payHandler gets the Alipay
                            // result, which prevents a second payment from starting.
                            mToPayTv.setEnabled(false);
                            payWithAlipay(payarg);
                        } else {
                            Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } else {
                result.showMessage(this);
            }
        }
        dismissProgress();

    }

    /**
     * 根据商品类型跳转到对应的支付成功页面
     */
    void navigateToPaySuccess() {
        // Each goods type opens its own success page and then closes this one with RESULT_OK.
        // Tutoring packages pass the payment id and live courses pass the course id, both taken
        // from prepayParams.
        if (chargeRecords.getGood() == Good.FD_PACKAGE.getValue()) {
            Intent intent = new Intent(this, FudaoPaySuccessfulActivity.class);
            intent.putExtra("extra_payment_id", prepayParams.getPaymentId());
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else if (chargeRecords.getGood() == Good.LIVE_COURSE.getValue()) {
            // Live-course success is opened through an ARouter path, not through an explicit
            // Intent.
            ARouter.getInstance().build("/live/activity/pay_successfully")
                    .withString("key_course_id", prepayParams.getCourseId())
                    .withString("type", "live")
                    .navigation(this);
            setResult(RESULT_OK);
            finish();
        } else if (chargeRecords.getGood() == Good.MEMBERSHIP.getValue()) {
            Intent intent = new Intent(this, PaySuccessfullyActivity.class);
            intent.putExtra("type", "vip");
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else if (chargeRecords.getGood() == Good.STUDYCOIN.getValue()) {
            Intent intent = new Intent(this, PaySuccessfullyActivity.class);
            intent.putExtra("type", "xuebi");
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent(this, PaySuccessfullyActivity.class);
            intent.putExtra("type", "");
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * 支付宝支付结果
     */
    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler() {
        // Runs on the thread whose Looper was current when the activity was created. That lets the
        // Alipay result, sent from a worker thread, update views here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_WHAT:
                    mToPayTv.setEnabled(true);
                    // getResult() is called before the status is read; only the status string
                    // decides the branch.
                    PayResult result = new PayResult((String) msg.obj);
                    result.getResult();
                    String resultStatus = result.getResultStatus();

                    // "9000" goes to the success page, "8000" shows the confirming message and
                    // "6001" shows the cancel message; any other value shows the failure message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        navigateToPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showMessage("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showMessage("支付取消");

                    } else {
                        showMessage("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void payWithWechat(PrepayParams prepayParams) {
        String WEIXIN_APP_ID = HfsApp.getInstance().getWxId();
        // The WeChat API object is created once and reused on later taps.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID);
        }
        // 检查是否已安装微信

        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 0x22000001) {
            // The app id is registered with WeChat only after the app is found to be installed and
            // its supported API level is at least 0x22000001.
            wxApi.registerApp(WEIXIN_APP_ID);
            PayReq request = buildPayReq(prepayParams.getWechatArg(), prepayParams);
            if (request != null) {
                mToPayTv.setEnabled(false);
                // The pay button is disabled while the request is sent and enabled again only if
                // sendReq returns false.
                if (!wxApi.sendReq(request)) {
                    mToPayTv.setEnabled(true);
                    Toast.makeText(this, "请检查微信是否正常登录", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请安装最新版本微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the server sent no WeChat data, and the caller then shows the network
     * error toast; otherwise it copies the signed fields one by one into a PayReq.
     */
    private PayReq buildPayReq(WeChatInfo weChatInfo, PrepayParams prepayParams) {
        PayReq req = null;
        if (weChatInfo != null) {
            req = new PayReq();
            req.appId = weChatInfo.getAppid();
            req.partnerId = weChatInfo.getPartnerid();
            req.prepayId = weChatInfo.getPrepayid();
            req.nonceStr = weChatInfo.getNoncestr();
            req.timeStamp = weChatInfo.getTimestamp();
            req.packageValue = weChatInfo.getPackageX();
            req.sign = weChatInfo.getSign();
            // extData carries "fudao_lesson#" plus the payment id and is logged when the receiver
            // gets the response.
            req.extData = "fudao_lesson#" + prepayParams.getPaymentId();
            EventLogger.d("wechat1", "----" + req.extData);
        }
        return req;
    }

    private void payWithAlipay(String payinfo) {
        // 支付宝支付需在子线程中调用，结果通过 payHandler 回到主线程
        Runnable payRunnable = () -> {
            // The second argument to pay is true, and the call blocks this worker thread until the
            // Alipay flow returns its result string.
            String payResult = new PayTask(PayOrderDetailActivity.this).pay(payinfo, true);
            Message msg = new Message();
            msg.what = PAY_RESULT_WHAT;
            msg.obj = payResult;
            payHandler.sendMessage(msg);
        };
        // A new thread is started for each payment attempt.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Each message shown here is a dialog whose OK button sets RESULT_OK and closes the page, so
     * cancel and failure results also leave this screen.
     */
    public void showMessage(String message) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            setResult(RESULT_OK);
            finish();
        });
        alertDialogBuilder.create().show();
    }
}
