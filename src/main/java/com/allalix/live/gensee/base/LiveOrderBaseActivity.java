/*
 * Runs the order confirmation screen for a live course, a combination course (fromType 3) or a
 * column (fromType 4): it shows the goods, works out what is left to pay after coupon, debit card
 * and study coin deductions, and submits the order. onCreate binds the views, readIntentData fills
 * the shared fields from the PayCourseDetail extra, setupViews wires the listeners, and
 * loadCourseInfo asks the presenter for debit cards and the outline before pricing. The presenter
 * answers through the LiveOrderView callbacks (showDebitCards, showCourseOutline, showCoupons,
 * showPaymentsResult), and each of them ends by rerunning updatePriceDisplay on the current
 * payPrice, selectedCoupon, debitCards and checkbox states. Submitting builds a VoSendPayReq; the
 * result either counts as paid at once or starts Alipay or WeChat Pay through YxPay, and
 * onPaySuccess then routes by fromType and posts EventBus events.
 */
package com.allalix.live.gensee.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.button.YxButton;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.room.student.impl.RedPacketImpl;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.activity.CourseHomePageActivity;
import com.allalix.live.gensee.activity.LivePaySuccessfullyActivity;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveOrderPresenter;
import com.allalix.live.gensee.utils.Utils;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.pay.PayCallback;
import com.allalix.pay.YxPay;
import com.allalix.ui.YxTextView;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListSortUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.column.entity.ColumnDetail;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.LivesPublicCourse;
import com.allalix.yxrequest.lives.entity.PayCourseDetail;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.WeChatInfo;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Registers the activity under an ARouter path so other modules can open it by path instead of by
 * class.
 */
@Route(path = "/live/LiveOrderBaseActivity")
public class LiveOrderBaseActivity extends BaseActivity implements View.OnClickListener, LiveContract.LiveOrderView {
    /**
     * fromType values checked by name; 3 (combination course) and 4 (column) are compared as bare
     * literals throughout the class.
     */
    protected static final int FROM_COURSE_DETAIL = 1;
    protected static final int FROM_LIVE_SESSION = 2;
    @BindView(R.id.marketing_ll)
    LinearLayout marketingLl;
    @BindView(R.id.inventory_tv)
    TextView inventoryTv;
    @BindView(R.id.second_tv)
    TextView secondTv;
    @BindView(R.id.millisecond_tv)
    TextView millisecondTv;
    @BindView(R.id.minute_tv)
    TextView minuteTv;
    /**
     * Both QQ values are filled in loadCourseInfo from courseDetail and only read when handing off
     * to LivePaySuccessfullyActivity.
     */
    protected String qqJoinKey;
    protected String groupQq;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.ll_agree_contains)
    LinearLayout llAgreeContains;
    @BindView(R.id.title)
    YxTitleBar1b mTitle;
    @BindView(R.id.course_title_tv)
    TextView mCourseTitleTv;
    @BindView(R.id.course_date_tv)
    YxTextView mCourseDateTv;
    @BindView(R.id.course_time_tv)
    YxTextView mCourseTimeTv;
    @BindView(R.id.course_week_tv)
    YxTextView mCourseWeekTv;
    @BindView(R.id.course_count_tv)
    YxTextView mCourseCountTv;
    @BindView(R.id.course_grade_tv)
    YxTextView mCourseGradeTv;
    @BindView(R.id.course_price_status_tv)
    TextView mPriceStatusTv;
    @BindView(R.id.course_price_tv)
    TextView mPriceTv;
    @BindView(R.id.tv_promotion_tip)
    TextView mTvPromotionTip;
    @BindView(R.id.rl_red_packet)
    RelativeLayout mRlRedPacket;
    @BindView(R.id.tv_red_packet)
    TextView mTvRedPacket;
    @BindView(R.id.rl_vip_xuebi)
    RelativeLayout mRlVipXuebi;
    @BindView(R.id.cb_vip_xuebi)
    CheckBox mCbVipXuebi;
    @BindView(R.id.kedi_kouxue_count_tv)
    TextView mKediKouXueCountTv;
    @BindView(R.id.yue_xue_count_tv)
    TextView mYueXueCountTv;
    @BindView(R.id.rl_vip_zhiboka)
    RelativeLayout mRlVipZhiboka;
    @BindView(R.id.cb_vip_zhiboka)
    CheckBox mCbVipZhiboka;
    @BindView(R.id.tv_vip_zhiboka)
    TextView mTvVipZhiboka;
    @BindView(R.id.live_card_list)
    LinearLayout mLiveCardList;
    @BindView(R.id.rl_vip_pay)
    RelativeLayout mRlVipPay;
    @BindView(R.id.tv_vip_paytype)
    TextView mTvVipPaytype;
    @BindView(R.id.tv_vip_payrmb)
    TextView mTvVipPayrmb;
    @BindView(R.id.tv_vip_youhui)
    TextView mTvVipYouhui;
    @BindView(R.id.tv_pay_queren)
    YxButton mTvPayQueren;
    @BindView(R.id.tv_agree_text_content)
    TextView mTvAgreeTextContent;
    @BindView(R.id.ll_timell)
    LinearLayout mTimell;
    @BindView(R.id.tv_teacher_name)
    TextView mTvTeacherName;
    /**
     * Identifies the goods both in the order request and in the local coupon lookup, so it must be
     * set before refreshPriceInfo runs.
     */
    protected String goodNo;
    protected List<CourseOutline> courseOutlines;
    /**
     * Stays 0 when the launch extra is missing, which makes every switch skip its cases and every
     * "fromType < 4" branch run.
     */
    private int fromType;
    protected CourseDetail courseDetail;
    protected CombinationCourseDetail combinationCourseDetail;
    protected ColumnDetail columnDetail;
    protected String courseId;
    protected List<AdData> adList;
    /**
     * Created with this activity as its view, so the presenter's results come back through the
     * LiveOrderView methods below.
     */
    protected LiveOrderPresenter presenter = new LiveOrderPresenter(this);
    /**
     * Base amount for all deductions; types 1 and 2 set it in updateCourseInfo after the outline
     * arrives, types 3 and 4 set it in readIntentData.
     */
    protected float payPrice; //课程应付价格
    protected String userId;
    /**
     * Picked automatically as the first coupon that passes filterCoupons, or replaced by the
     * coupon picker's result; null means no coupon discount.
     */
    protected Coupons selectedCoupon;//选中的优惠券信息
    /**
     * Payment channel code sent as payThrough; 14 selects WeChat Pay in showPaymentsResult and any
     * other value goes to Alipay.
     */
    private int payType = LivePref.getLivePayType();//支付方式
    /**
     * List price before member pricing; a rate coupon takes its discount from this value, and it
     * is passed on as extra_cost after payment.
     */
    private float coursePrice;
    /**
     * Copy of payPrice after member pricing, handed to the coupon picker as red_cost.
     */
    private float redPacketCost;
    /**
     * Read only for FROM_COURSE_DETAIL and shown beside the countdown.
     */
    private int inventory;
    /**
     * Set in showPaymentsResult before either payment SDK starts, so the SDK callbacks can read
     * getPaymentId from it.
     */
    private PaymentsResult paymentsResult;
    /**
     * Stays null until showDebitCards runs; while it is null, calculateLiveCardDeduction returns
     * 0.
     */
    private List<LiveCourseDebitCard> debitCards;
    private PayCourseDetail payCourseDetail;
    private int goodType;
    private long lastResumeTime;
    private YxAlertDialog alertDialog;
    private String adId;
    protected Intent launchIntent;
    /**
     * Shows the agreement row only when the price parses to 9.00 within 0.00001; any other price
     * hides it, and onClick then skips the agreement check. The price must be numeric, because
     * Double.parseDouble throws on anything else.
     */
    private void updateAgreement(String price) {

        if (Math.abs(9.00 - Double.parseDouble(price)) <= 0.00001) {
            llAgreeContains.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String agreementText = getResources().getString(R.string.i_has_agreed_text)
                    + getResources().getString(R.string.service_agreement);
            spannableStringBuilder.append(agreementText);
            // Makes the whole agreement text a tap target that opens the agreement page, with the
            // underline removed so only the colour marks it.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openAgreement();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.y15)),
                    agreementText.indexOf(""), agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(clickableSpan, agreementText.indexOf(""),
                    agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, taps on the TextView would never reach the
            // ClickableSpan's onClick.
            mTvAgreeTextContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvAgreeTextContent.setText(spannableStringBuilder);
        } else {
            llAgreeContains.setVisibility(View.GONE);
        }
    }

    /**
     * payResult is the Alipay order string from paymentsResult.getAlipayArg(); success finishes
     * the order as "live", and cancel or error open the dialog that leads to the order list.
     */
    private void startAlipay(String payResult) {

        YxPay.INSTANCE.payWithAlipay(this, payResult, new PayCallback() {
            @Override
            public void onSuccess(@NotNull Context activity) {
                onPaySuccess("live");

            }

            @Override
            public void onCancel(@NotNull Context activity) {
                showOrderErrorDialog(paymentsResult.getPaymentId(), "");
            }

            @Override
            public void onError(@NotNull Context activity, int code, @NotNull String msg) {
                // Code 8000 passes a "confirming" message to the dialog, every other code passes
                // an empty one; both dialogs lead to the order list.
                if (code == 8000) {
                    // 支付结果确认中
                    showOrderErrorDialog(paymentsResult.getPaymentId(), "支付结果确认中");
                } else {
                    showOrderErrorDialog(paymentsResult.getPaymentId(), "");
                }
            }
        });
    }


    /**
     * For every fromType below 4, including 0, it requests debit cards; it requests the outline
     * only for types 1 and 2 with a non-empty id, because showCourseOutline goes on to
     * updateCourseInfo, which reads the course detail. refreshPriceInfo always runs, so for types
     * 1 and 2 it first prices with payPrice still 0, and updateCourseInfo reprices once the
     * outline arrives.
     */
    private void loadCourseInfo() {
        if (fromType < 4) {
            presenter.loadDebitCards();
            if (!TextUtils.isEmpty(courseId) && fromType < 3) {
                presenter.loadCourseOutline(courseId);
            }

            // Caches the group QQ number and the Android join key for the success screen opened in
            // onPaySuccess.
            if (courseDetail != null) {
                groupQq = courseDetail.getQQ();

                CourseDetail.QQJoinKey key = courseDetail.getQQJoinKey();
                if (key != null) {
                    qqJoinKey = key.getAndroid();
                }
            }
        }
        refreshPriceInfo();
    }

    /**
     * A missing "key_extra_data" extra returns early and leaves fromType 0, and setupViews then
     * stops at its own null check. Each case sets the detail object, courseId, goodType and
     * goodNo, and shows or hides the time row.
     */
    private void readIntentData() {
        launchIntent = getIntent();
        payCourseDetail = (PayCourseDetail) launchIntent.getSerializableExtra("key_extra_data");
        if (payCourseDetail == null) {
            return;
        }
        fromType = payCourseDetail.getFrom();
        adId = payCourseDetail.getAdId();
        switch (fromType) {
            case FROM_COURSE_DETAIL:
                courseDetail = payCourseDetail.getCourseDetail();
                if (courseDetail != null) {
                    coursePrice = courseDetail.getPrice();
                }
                courseId = payCourseDetail.getId();
                mTimell.setVisibility(View.VISIBLE);
                goodType = Good.LIVE_COURSE.getValue();
                goodNo = courseDetail.getGoodNo();
                inventory = courseDetail.getInventory();
                break;
            // Same as FROM_COURSE_DETAIL except that the time row is hidden and inventory is not
            // read; setupViews starts the countdown only for FROM_COURSE_DETAIL.
            case FROM_LIVE_SESSION:
                courseDetail = payCourseDetail.getCourseDetail();
                courseId = payCourseDetail.getId();
                if (courseDetail != null) {
                    coursePrice = courseDetail.getPrice();
                }
                mTimell.setVisibility(View.GONE);
                goodType = Good.LIVE_COURSE.getValue();
                goodNo = courseDetail.getGoodNo();
                break;
            // No outline request follows for this type, so payPrice and redPacketCost are computed
            // here with the combination member pricing, and the header is filled directly.
            case 3:
                combinationCourseDetail = payCourseDetail.getCombinationCourseDetail();
                courseId = payCourseDetail.getId();
                mTimell.setVisibility(View.VISIBLE);
                goodType = Good.COMBINATION_LIVE_COURSE.getValue();
                if (combinationCourseDetail != null) {
                    goodNo = combinationCourseDetail.getGoodNo();
                    coursePrice = combinationCourseDetail.getPrice();
                    payPrice=getCombinationPrice(LivePref.isMemberPrice());
                    redPacketCost=payPrice;
                    mCourseTitleTv.setText(combinationCourseDetail.getName());
                    // getPriceText is split on "#" into a status label and a price, and both are
                    // applied only when there are exactly two parts. For example, "A#9.00" sets
                    // "A" as the status, shows 9.00, and reveals the agreement row.
                    if (LivePref.getPriceText(combinationCourseDetail).split("#").length == 2) {
                        mPriceStatusTv.setText(LivePref.getPriceText(combinationCourseDetail).split("#")[0]);
                        updateAgreement(LivePref.getPriceText(combinationCourseDetail).split("#")[1]);
                        mPriceTv.setText("" + LivePref.getPriceText(combinationCourseDetail).split("#")[1]);
                    }
                    mCourseDateTv.setText(DateUtils.formatDate(combinationCourseDetail.getStartTime(), "") + "-" +
                            DateUtils.formatDate(combinationCourseDetail.getEndTime(), ""));
                    mCourseCountTv.setText("" + combinationCourseDetail.getSessionCount() + "");
                }
                break;
            // For columns, payPrice is the raw price with no member discount, goodNo is the column
            // id, and no outline or debit cards are loaded.
            case 4:
                columnDetail = payCourseDetail.getColumnDetail();
                mTimell.setVisibility(View.VISIBLE);
                goodType = Good.FEED_COLUMN.getValue();
                if (columnDetail != null) {
                    goodNo = columnDetail.getId();
                    payPrice = columnDetail.getPrice();
                    mCourseTitleTv.setText(columnDetail.getName());
                    mPriceTv.setText(columnDetail.getPrice() + "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the stock count and starts the 10-minute payment countdown; it is only called for
     * FROM_COURSE_DETAIL.
     */
    private void showMarketingInventory() {
        marketingLl.setVisibility(View.VISIBLE);
        inventoryTv.setText(inventory + "");
        startCountDown();
    }

    /**
     * The countdown is started before the null check, but a null extra leaves fromType 0, so it
     * never starts without data. The study coin toggle reprices immediately, and the agreement box
     * is reset to unchecked.
     */
    private void setupViews() {
        if (fromType == FROM_COURSE_DETAIL) {
            showMarketingInventory();
        }
        if (payCourseDetail == null) {
            return;
        }
        mTvPromotionTip.setVisibility(hasPromotion() ? View.VISIBLE : View.GONE);
        mTvPromotionTip.setText(getPromotionText());
        mRlRedPacket.setVisibility(View.VISIBLE);

        mRlVipXuebi.setVisibility(View.VISIBLE);
        mCbVipXuebi.setOnCheckedChangeListener((compoundButton, b) -> {
            UmengEvent.onEvent(LiveOrderBaseActivity.this, b ? "" : "");
            updatePriceDisplay();
        });


        mRlVipPay.setOnClickListener(this);
        mRlRedPacket.setOnClickListener(this);
        mTvPayQueren.setOnClickListener(this);
        cbAgreement.setChecked(false);
    }

    /**
     * Copies the WeChatInfo fields into the key names the WeChat Pay request uses ("package" comes
     * from getPackageX); paymentsResult must already hold the server result.
     */
    private void startWechatPay() {

        final WeChatInfo weChat = paymentsResult.getWechatArg();

        HashMap<String, String> result = new HashMap<>();
        result.put("appid", weChat.getAppid());
        result.put("partnerid", weChat.getPartnerid());
        result.put("prepayid", weChat.getPrepayid());
        result.put("noncestr", weChat.getNoncestr());
        result.put("timestamp", weChat.getTimestamp());
        result.put("package", weChat.getPackageX());
        result.put("sign", weChat.getSign());

        YxPay.INSTANCE.payWithWechat(this, HfsApp.getInstance().getWxId(), result, new PayCallback() {
            @Override
            public void onSuccess(@NotNull Context activity) {
                onPaySuccess("live");
            }

            @Override
            public void onCancel(@NotNull Context activity) {
                showOrderErrorDialog(paymentsResult.getPaymentId(), "");
            }

            @Override
            public void onError(@NotNull Context activity, int code, @NotNull String msg) {
                showOrderErrorDialog(paymentsResult.getPaymentId(), "");
            }
        });

    }

    /**
     * Opened when the countdown finishes: cancel closes the order screen, and OK restarts a full
     * 10-minute countdown.
     */
    private void showPaymentTimeoutDialog() {
        AfdDialogsKt.showSimpleDialog(LiveOrderBaseActivity.this, dialogView -> {

           TextView contentts =  dialogView.findViewById(R.id.contentTv);
           contentts.setGravity(Gravity.CENTER);

            dialogView.setContent("家长可以重新提交订单哦\n提升成绩不落后，就差这一步了！");
            dialogView.setDialogTitle("");
            dialogView.setCancelButton("", true, dialog -> {
                finish();
                return null;
            });
            dialogView.setOkButton("", true, dialog -> {
                // The old subscription is disposed and cleared before startCountDown assigns a new
                // one, so two timers never drive the same views.
                countDownDisposable.dispose();
                countDownDisposable = null;
                startCountDown();
                return null;
            });
            return null;
        }).show();
    }

    /**
     * Left-pads to two characters, so 5 becomes "05" and 12 stays "12"; a value of three or more
     * digits is emptied and then padded, which gives "0". The countdown's minutes start at 10, so
     * they stay within two digits.
     */
    private String twoDigits(long time) {
        String timeStr = String.valueOf(time);
        if (timeStr.length() > 2) {
            timeStr = "";
        }
        if (timeStr.length() < 2) {
            timeStr = "0" + timeStr;
        }
        return timeStr;
    }

    /**
     * Posts LivesPublicCourse, then routes by fromType, and always finishes the activity at the
     * end. Type 1 opens the course home page with the course and group extras, type 2 opens
     * LivePaySuccessfullyActivity, type 3 returns RESULT_OK to its caller, and type 4 posts a
     * "column" recharge event.
     */
    public void onPaySuccess(String type) {
        EventBus.getDefault().post(new LivesPublicCourse());
        BuyPathHelp.trackWithCurrent(this, "");
        UmengEvent.onEvent(this, "");
        if (fromType < 4) {
            UserInfoSPCache.setStayDialogShowTime(4);
        }
        switch (fromType) {
            case FROM_COURSE_DETAIL:
                Intent courseIntent = new Intent(LiveOrderBaseActivity.this, CourseHomePageActivity.class);
                courseIntent.putExtra("extra_courseid", courseId);
                courseIntent.putExtra("extra_from_pay_success", true);
                courseIntent.putExtra("extra_cost", coursePrice);

                boolean showDialog = true;
                // The home page's dialog is suppressed only when getReceiveCourseProcess() is 2.
                showDialog = courseDetail.getReceiveCourseProcess() == 2 ? false : true;
                courseIntent.putExtra("extra_show_dialog", showDialog);
                courseIntent.putExtra("extra_has_mini_program", courseDetail.isGroupMiniProgram());
                courseIntent.putExtra("extra_group_target", courseDetail.getGroupTarget());
                courseIntent.putExtra("extra_group_path", courseDetail.getGroupPath());
                EventBus.getDefault().post(new ReChargeEvent(type));
                EventBus.getDefault().post(new PaymentsResult());

                startActivity(courseIntent);
                break;
            case FROM_LIVE_SESSION:
                Intent courseIntents = new Intent(LiveOrderBaseActivity.this, LivePaySuccessfullyActivity.class);
                courseIntents.putExtra("type", type);
                courseIntents.putExtra("from", courseDetail.getForm());
                courseIntents.putExtra("extra_qq_group_key", qqJoinKey);
                courseIntents.putExtra("extra_qq_group_number", groupQq);
                courseIntents.putExtra("key_course_id", courseId);
                courseIntents.putExtra("showQQ", courseDetail.getGroupChatStatus());
                EventBus.getDefault().post(new ReChargeEvent(type));
                startActivity(courseIntents);
                break;
            // RESULT_OK lets a caller that started this screen for a result tell a paid
            // combination apart from a back press.
            case 3:

                EventBus.getDefault().post(new ReChargeEvent(type));
                setResult(RESULT_OK);
                break;
            case 4:
                EventBus.getDefault().post(new ReChargeEvent("column"));
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Finishes at once unless the screen came from the course detail with a priced courseDetail,
     * or from a combination with a priced combinationCourseDetail. Otherwise it shows a
     * non-cancelable dialog: the left button leaves the screen, and the right button only
     * dismisses the dialog so the user stays.
     */
    public void showExitDialog() {
        if (payCourseDetail.getFrom() != FROM_COURSE_DETAIL || courseDetail == null || !(courseDetail.getPrice() > 0)) {
            if (payCourseDetail.getFrom() != 3) {
                finish();
                return;
            }
            if (combinationCourseDetail == null || !(combinationCourseDetail.getPrice() > 0)) {
                finish();
                return;
            }
        }
        // courseDetail is read first, so a combination's numbers are used only when no course
        // detail is loaded.
        int studentNumber = 0;
        long offShelfCountDown = 0;
        if (courseDetail != null) {
            studentNumber = courseDetail.getStudentNumber();
            offShelfCountDown = courseDetail.getOffShelfCountDown();
        } else if (combinationCourseDetail != null) {
            studentNumber = combinationCourseDetail.getStudentNumber();
            offShelfCountDown = combinationCourseDetail.getOffShelfCountDown();
        }
        StringBuilder sb = new StringBuilder();
        // Each part is added only when it is positive, and a comma joins them when both are
        // present; if both are zero, the dialog text is empty.
        if (studentNumber > 0) {
            sb.append(getResources().getString(R.string.live_order_dialog_bottom_left_content, String.valueOf(studentNumber)));
        }
        if (offShelfCountDown > 0) {
            if (studentNumber > 0) {
                sb.append(",");
            }
            // ShieldUtil.isShielded() picks which of two string templates formats the time left
            // before the goods go off shelf.
            sb.append(Utils.formatCountDown(offShelfCountDown,
                    ShieldUtil.isShielded() ?
                            getResources().getString(R.string.live_order_dialog_bottom_right_selector1_content) :
                            getResources().getString(R.string.live_order_dialog_bottom_right_selector2_content)));
        }
        AfdDialogsKt.showCustomDialog(LiveOrderBaseActivity.this, dialogView -> {
            View customView = LayoutInflater.from(LiveOrderBaseActivity.this).inflate(R.layout.layout_live_order_base_dialog, null);
            TextView textView = customView.findViewById(R.id.content);
            // The content goes through Html.fromHtml, so the string resources may carry markup.
            textView.setText(Html.fromHtml(sb.toString()));
            TextView leftBtn = customView.findViewById(R.id.btn_cancel);
            leftBtn.setText("");
            leftBtn.setOnClickListener((View v) -> {
                dialogView.getDialog().dismiss();
                finish();
            });
            TextView rightBtn = customView.findViewById(R.id.btn_confirm);
            rightBtn.setText("");
            rightBtn.setOnClickListener(v -> dialogView.getDialog().dismiss());
            dialogView.setCancelable(false);
            dialogView.setContentView(customView);
            return null;
        }).show();
    }

    public int getPayType() {
        return payType;
    }

    /**
     * Returns the course's promotion text only when hasPromotion holds, and otherwise an empty
     * string.
     */
    public String getPromotionText() {
        if (courseDetail != null && hasPromotion()) {
            return courseDetail.getPromotionExplanation();
        }
        return "";
    }

    public void loadCoupons() {
        presenter.loadCoupons();
    }

    /**
     * Reapplies the stored pay type and its label, preselects the first valid cached coupon,
     * reprices, then asks the presenter for coupons; showCoupons repeats the same selection when
     * the answer arrives.
     */
    public void refreshPriceInfo() {
        setPayType(payType);
        updatePayTypeText();

        // Coupons come from RedPacketImpl's local query by goodType and goodNo, not from the
        // network, and are filtered against the current payPrice.
        List<Coupons> dataList = filterCoupons(RedPacketImpl.instance.queryCoupons(goodType, goodNo));
        if (dataList != null && dataList.size() > 0) {
            selectedCoupon = dataList.get(0);
            // A payPrice of 0, whether the goods are free or not priced yet, leaves no coupon
            // selected; an empty filtered list keeps whatever coupon was selected before.
            if (payPrice == 0)
                selectedCoupon = null;
        }
        updatePriceDisplay();
        loadCoupons();
    }

    public boolean hasPromotion() {
        return courseDetail != null
                && courseDetail.getPromotionExplanation() != null
                && !TextUtils.isEmpty(courseDetail.getPromotionExplanation());
    }

    /**
     * Opens the purchase agreement page in WebViewActivity, passed as the "url" extra.
     */
    public void openAgreement() {
        String url = "https://m2.edu-site.example/v2//#/purchaseAgreement?" +
                "price=9.00";
        Intent intent = new Intent(LiveOrderBaseActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Held so onDestroy and the timeout dialog can stop the running countdown.
     */
    Disposable countDownDisposable;
    /**
     * 10*10*60*100 = 600,000 ms, a 10-minute window.
     */
    long countDownMillis = 10 * 10 * 60 * 100;

    /**
     * Ticks every 10 ms for 60,000 ticks (600 s), which matches the 600,000 ms start, and each
     * tick takes 10 ms off. ioToMain delivers the ticks on the main thread so the TextViews can be
     * updated, onBackpressureDrop drops ticks instead of failing when the main thread falls
     * behind, and completion shows 00:00:00 and the timeout dialog.
     */
    protected void startCountDown() {
        countDownMillis = 10 * 10 * 60 * 100;
        countDownDisposable = Flowable.interval(0L, 10L, TimeUnit.MILLISECONDS)
                .take(60 * 10 * 100L)
                .onBackpressureDrop()
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<Long>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        minuteTv.setText("00");
                        secondTv.setText("00");
                        millisecondTv.setText("00");
                        showPaymentTimeoutDialog();
                    }

                    @Override
                    public void onValue(Long aLong) {
                        // The split uses the value before the decrement, so the first tick, with
                        // no delay, shows 10:00:00. At 125,430 ms it shows minute 2, second
                        // 5430/1000 = 5, and hundredths 430/10 = 43, giving "02", "05", "43".
                        long minute = countDownMillis / (60 * 1000);
                        long second = (countDownMillis % (60 * 1000)) / 1000;
                        long millisecond = (countDownMillis % (60 * 1000) % 1000) / 10;
                        countDownMillis -= 10;
                        minuteTv.setText(minute <= 0 ? "00" : twoDigits(minute));
                        secondTv.setText(second <= 0 ? "00" : twoDigits(second));
                        millisecondTv.setText(millisecond > 0 ? twoDigits(millisecond) : "00");
                    }
                });
    }

    /**
     * Recomputes everything from scratch in a fixed order: coupon, floor at zero, debit card,
     * floor at zero, then study coin; it is called after every input change, so it must not rely
     * on the previous result.
     */
    public void updatePriceDisplay() {
        float sumDiscount = 0;//总优惠
        float redPacketDiscount = 0;//红包优惠
        float deductKouxuCost = 0;//扣学币
        float liveCardDeductCost = 0;//知播卡抵扣

        if (selectedCoupon != null) {

            // A discountType other than 2 is a fixed amount off. Type 2 is a rate: with
            // coursePrice 100 and a value of 0.8, the discount is 100 × 0.2 = 20. A rate of 1 or
            // more gives nothing off.
            if (selectedCoupon.getDiscountType() != 2) {
                redPacketDiscount = selectedCoupon.getDiscountValue();
            } else {
                if (selectedCoupon.getDiscountValue() < 1) {
                    float disCont = 1 - selectedCoupon.getDiscountValue();
                    redPacketDiscount = coursePrice * disCont;
                }
            }
        }

        sumDiscount = redPacketDiscount;

        mTvRedPacket.setText(redPacketDiscount <= 0 ? "" : ""
                + CommonUtils.formatDecimal(redPacketDiscount, 2) + "");

        //获取支付实际金额
        float payAmountReal = payPrice - sumDiscount;
        // A coupon larger than the price would give a negative amount, so it is clamped to 0
        // before the card and coin steps.
        if (payAmountReal <= 0) {
            payAmountReal = 0;
        }
        //点播课程知播卡抵扣
        if ((fromType < 3 && courseDetail != null && courseDetail.isLiveCourseDebitCardAvailable())||
                (fromType == 3 && combinationCourseDetail!=null&&combinationCourseDetail.isIsLiveCourseDebitCardAvailable() )) {
            mCbVipZhiboka.setEnabled(true);
            if (mCbVipZhiboka.isChecked()) {
                liveCardDeductCost = calculateLiveCardDeduction(Math.abs(payAmountReal));
                sumDiscount = liveCardDeductCost;
                // calculateLiveCardDeduction can return a whole card balance above the remaining
                // amount, so the result is floored at 0 again.
                payAmountReal -= liveCardDeductCost;
                if (payAmountReal < 0) {
                    payAmountReal = 0;
                }
            }
        } else {
            // Columns hide the debit card row entirely; the other types only disable the checkbox.
            if (fromType == 4) {
                mRlVipZhiboka.setVisibility(View.GONE);
            }
            mCbVipZhiboka.setEnabled(false);
        }
        //获取学币数量
        float studyCoin = LivePref.getStudyCoin();
        if (studyCoin > 0) {
            mCbVipXuebi.setEnabled(true);
            deductKouxuCost = Math.min(payAmountReal, studyCoin);
            mYueXueCountTv.setText("" + CommonUtils.formatNumber(studyCoin));
            if (mCbVipXuebi.isChecked()) {
                sumDiscount += deductKouxuCost;
                payAmountReal -= deductKouxuCost;
                mKediKouXueCountTv.setVisibility(View.VISIBLE);
            } else {
                mKediKouXueCountTv.setVisibility(View.GONE);
            }
        } else {
            mCbVipXuebi.setEnabled(false);
            mYueXueCountTv.setText(getString(R.string.xuebi_balance_count, "" + CommonUtils.formatNumber(studyCoin)));
            mKediKouXueCountTv.setVisibility(View.GONE);
        }
        mKediKouXueCountTv.setText("" + CommonUtils.formatNumber(deductKouxuCost));
        // mTvVipYouhui shows the amount still to pay, never below zero.
        mTvVipYouhui.setText("" + CommonUtils.formatDecimal((payAmountReal > 0 ? payAmountReal : 0), 2));

        // The struck-through price row appears only when some discount applies.
        mTvVipPayrmb.setVisibility(sumDiscount > 0 ? View.VISIBLE : View.GONE);
        mTvVipPayrmb.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (sumDiscount >= payPrice) {
            mTvVipPayrmb.setText("" + CommonUtils.formatDecimal(payPrice, 2));
        } else {
            mTvVipPayrmb.setText("" + CommonUtils.formatDecimal((payAmountReal > 0 ? payAmountReal : 0), 2));
        }

    }

    /**
     * Maps the pay type codes 11, 14 and anything else to the label on the pay type row.
     */
    public void updatePayTypeText() {
        int payType = getPayType();
        String payTypeStr = "";
        if (payType == 11) {
            payTypeStr = "";
        } else if (payType == 14) {
            payTypeStr = "";
        } else {
            payTypeStr = "";
        }
        mTvVipPaytype.setText(payTypeStr);
    }

    /**
     * Keeps a card if it has not expired or still has a balance, in the order the presenter
     * supplied them; calculateLiveCardDeduction uses them in that order.
     */
    @Override
    public void showDebitCards(List<LiveCourseDebitCard> data) {
        debitCards = new ArrayList<>();
        for (LiveCourseDebitCard card : data) {
            if (card.getEndTime() > System.currentTimeMillis() || card.getRemainValue() > 0) {
                debitCards.add(card);
            }
        }

        // The card row is shown only when the goods accept debit cards and at least one card was
        // kept.
        if (fromType < 3 && courseDetail != null) {
            mRlVipZhiboka.setVisibility(courseDetail.isLiveCourseDebitCardAvailable() && debitCards.size() > 0 ? View.VISIBLE : View.GONE);
        }else if (fromType == 3 && combinationCourseDetail!=null){
            mRlVipZhiboka.setVisibility(combinationCourseDetail.isLiveCourseDebitCardAvailable() && debitCards.size() > 0 ? View.VISIBLE : View.GONE);
        }

        // The listener is set here so that toggling the card box reprices, and unchecking it hides
        // the per-card breakdown.
        mCbVipZhiboka.setOnCheckedChangeListener((compoundButton, b) -> {
            updatePriceDisplay();
            if (!b) {
                mLiveCardList.setVisibility(View.GONE);
            }
        });

        // The card box is ticked by default after a 100 ms post; setChecked fires the listener
        // above, which reprices with the cards applied.
        if (mRlVipZhiboka.getVisibility() == View.VISIBLE) {
            mCbVipZhiboka.postDelayed(() -> mCbVipZhiboka.setChecked(true), 100);
        }
    }

    /**
     * Stores the outline and rebuilds the course header and price; updateCourseInfo reads the
     * first session, so the list must not be empty.
     */
    @Override
    public void showCourseOutline(List<CourseOutline> data) {
        dismissProgress();
        courseOutlines = data;
        updateCourseInfo(LivePref.isMemberPrice());
    }

    /**
     * The message may be empty; OK opens the order list through ARouter and closes this screen, so
     * an unpaid order is picked up there.
     */
    public void showOrderErrorDialog(String paymentId, String message) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage((CharSequence) message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Postcard fragmentPath = ARouter.getInstance().build("/user/activity/MyPayOrderListActivity");
            fragmentPath.navigation();
            finish();
        });
        builder.create().show();
    }

    @Override
    public void showCoupons(List<Coupons> data) {

        // As in refreshPriceInfo, the selection comes from RedPacketImpl's local query, filtered
        // against the current payPrice.
        List<Coupons> dataList = filterCoupons(RedPacketImpl.instance.queryCoupons(goodType, goodNo));
        if (dataList != null && dataList.size() > 0) {
            selectedCoupon = dataList.get(0);
            if (payPrice == 0)
                selectedCoupon = null;
        }
        updatePriceDisplay();
    }

    /**
     * Returns null for a null or empty input, and otherwise a list, possibly empty, ordered by
     * expireTime and then discountValue with the given order flags. A coupon with restrictType 2
     * is dropped when payPrice is below its restrictValue; for example, a threshold of 50 against
     * a price of 39.9 drops it.
     */
    public List<Coupons> filterCoupons(List<Coupons> data) {
        if (ListUtils.isEmpty(data)) {
            return null;
        }

        List<Coupons> valids = new ArrayList<>();

        ListSortUtils.sortByFieldsWithOrder(data, new String[]{"expireTime", "discountValue"}, new boolean[]{true, false});
        for (Coupons coupons : data) {
            if (coupons.getRestrictType() == 2 && payPrice < coupons.getRestrictValue()) {
                continue;
            }
            valids.add(coupons);
        }
        return valids;
    }

    /**
     * Results other than RESULT_OK are ignored. Request 1 is the pay type picker: its choice is
     * stored in LivePref under "good_type_live" and becomes the default next time, and a missing
     * extra yields -1. Request 2 is the coupon picker: an absent coupon extra clears the selection
     * and removes the discount.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                int payType = data.getIntExtra("value_paytype", -1);
                setPayType(payType);
                LivePref.setLivePayType(getPayType(), "good_type_live");
                updatePayTypeText();
            } else if (requestCode == 2) {
                selectedCoupon = (Coupons) data.getSerializableExtra("extra_red_packet");
                updatePriceDisplay();
            }
        }
    }

    /**
     * Back goes through showExitDialog, which may ask the user to stay instead of finishing.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_vip_pay) {
            // LogisticsCenter.completion resolves the route to its activity class so an Intent can
            // be started for a result with request code 1.
            Postcard fragmentPath = ARouter.getInstance().build("/user/activity/PayTypeActivity");
            LogisticsCenter.completion(fragmentPath);
            Intent intentPayType = new Intent(this, fragmentPath.getDestination());
            intentPayType.putExtra("page_type", "good_type_live");
            startActivityForResult(intentPayType, 1);
        } else if (i == R.id.rl_red_packet) {
            UmengEvent.onEvent(this, "");
            // The coupon picker gets the goods type and number, the current coupon and
            // redPacketCost, and answers with request code 2.
            Postcard router = ARouter.getInstance().build("/user/activity/ChoiceRedPacketActivity");
            LogisticsCenter.completion(router);
            Intent servicesIntent = new Intent(this, router.getDestination());
            servicesIntent.putExtra("fragment_good_type", goodType);
            servicesIntent.putExtra("red_packet_key", selectedCoupon);
            servicesIntent.putExtra("", goodNo);
            servicesIntent.putExtra("red_cost", redPacketCost);
            startActivityForResult(servicesIntent, 2);
        } else if (i == R.id.tv_pay_queren) {
            // ShieldUtil.checkH5Shield can stop the submission before any check.
            if (ShieldUtil.checkH5Shield(this)) {
                return;
            }
            // The agreement must be ticked only when its row is visible, which updateAgreement
            // allows only for the 9.00 price.
            if (llAgreeContains.getVisibility() == View.VISIBLE && !cbAgreement.isChecked()) {
                ToastUtils.showShortText(this, "");
                return;
            }
            UmengEvent.onEvent(this, "");
            BuyPathHelp.trackWithCurrent(this, "");
            // Study coin use is all or nothing, matching the min(remaining, balance) deduction
            // shown in updatePriceDisplay.
            UseStudyCoin useStudyCoin = mCbVipXuebi.isChecked() ? UseStudyCoin.All : UseStudyCoin.None;
            submitOrder(selectedCoupon, useStudyCoin.getValue(), goodNo, goodType);
        }
    }

    /**
     * Order matters: ButterKnife must bind before readIntentData touches the views, setupViews
     * depends on fromType from the intent, and loadCourseInfo needs goodType and goodNo set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_order_detail);
        ButterKnife.bind(this);
        readIntentData();
        userId = HfsApp.getUserId_2();
        setupViews();
        loadCourseInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops countdown ticks from touching views or opening the timeout dialog after
        // the activity is gone.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the submit button that showPaymentsResult disables before Alipay starts, so
        // returning to the screen allows another attempt.
        mTvPayQueren.setEnabled(true);
        lastResumeTime = System.currentTimeMillis();
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Only types 1 and 2 reach this method, through the outline callback. It sets payPrice by
     * member pricing, and a single session shows its date, weekday and time range, while several
     * sessions show a date range and hide the weekday and time. courseOutlines must be non-null
     * and non-empty even when courseDetail is null.
     */
    public void updateCourseInfo(boolean mMemberPrice) {
        if (courseDetail != null) {
            goodNo = courseDetail.getGoodNo();
            payPrice = getCoursePrice(mMemberPrice);
            redPacketCost=payPrice;
            mCourseTitleTv.setText(courseDetail.getName());
            mCourseDateTv.setText(courseOutlines.size() == 1 ? (courseDetail.getSubject() + ": " + DateUtils.formatDate(courseDetail.getStartTime(), "")) :
                    (courseDetail.getSubject() + "" + DateUtils.formatDate(courseDetail.getStartTime(), "") + "-" +
                            DateUtils.formatDate(courseDetail.getEndTime(), "")));
            mCourseWeekTv.setText(DateUtils.getChineseWeekday(courseDetail.getStartTime()));
            mTvTeacherName.setText(""+courseDetail.getTeacher().getLiveTeacherName());
            if (LivePref.getPriceText(courseDetail).split("#").length == 2) {
                mPriceStatusTv.setText(LivePref.getPriceText(courseDetail).split("#")[0]);
                updateAgreement(LivePref.getPriceText(courseDetail).split("#")[1]);
                mPriceTv.setText("" + LivePref.getPriceText(courseDetail).split("#")[1]);
            }
        }

        mCourseWeekTv.setVisibility(courseOutlines.size() == 1 ? View.VISIBLE : View.GONE);
        mCourseTimeTv.setText(DateUtils.formatDate(courseOutlines.get(0).getStartTime(), "") + "-" +
                DateUtils.formatDate(courseOutlines.get(0).getEndTime(), ""));
        mCourseTimeTv.setVisibility(courseOutlines.size() == 1 ? View.VISIBLE : View.GONE);
        mCourseCountTv.setText("" + courseOutlines.size() + "");
        updatePriceDisplay();
    }

    /**
     * Returns 0 when there are no cards or the goods do not accept them. If the first card alone
     * covers the total, it returns that card's full balance. Otherwise it adds cards in order
     * until the integer part of the running sum reaches the total's. With a total of 120 and cards
     * 50 and 80, it returns 130, and the rows show 50 and 70 deducted; the caller floors the
     * remaining amount at 0.
     */
    private float calculateLiveCardDeduction(float totalPrice) {

        if (debitCards != null && debitCards.size() > 0
                &&( (fromType < 3 && courseDetail != null && courseDetail.isLiveCourseDebitCardAvailable()) ||
                ((fromType ==3&&combinationCourseDetail!=null&&combinationCourseDetail.isIsLiveCourseDebitCardAvailable()))) ){

            float cardDeduction = 0;
            List<LiveCourseDebitCard> choseCards = new ArrayList<>();
            for (int i = 0; i < debitCards.size(); i++) {
                if (totalPrice <= debitCards.get(0).getRemainValue()) {
                    cardDeduction = debitCards.get(0).getRemainValue();
                    choseCards.add(debitCards.get(0));
                    break;
                } else if (i < debitCards.size()) {
                    if ((int) totalPrice <= (int) cardDeduction) {
                        break;
                    }
                    choseCards.add(debitCards.get(i));
                    cardDeduction += debitCards.get(i).getRemainValue();
                }
            }

            // The breakdown views are rebuilt on every call, since updatePriceDisplay calls this
            // whenever the price inputs change.
            mLiveCardList.removeAllViews();
            mLiveCardList.setVisibility(choseCards.size() > 0 ? View.VISIBLE : View.GONE);
            for (LiveCourseDebitCard card : choseCards) {
                View cardView = LayoutInflater.from(this).inflate(R.layout.live_cardlist_item, null);
                TextView yueTv = cardView.findViewById(R.id.timeAndYueTv);
                TextView dikouTv = cardView.findViewById(R.id.dikouTv);
                yueTv.setText(DateUtils.formatDate(card.getEndTime(), "yyyy.MM.dd") + "到期" + " 余额：￥" + card.getRemainValue());
                // A row shows the full balance while the card is used up, otherwise only the
                // remaining amount, and totalPrice is reduced as it goes for the rows that follow.
                if (totalPrice > card.getRemainValue()) {
                    dikouTv.setText("" + CommonUtils.formatNumber(card.getRemainValue()));
                    totalPrice -= card.getRemainValue();
                } else {
                    dikouTv.setText("" + CommonUtils.formatNumber(Math.abs(totalPrice)));
                }

                float coinPrice = card.getRemainValue();
                mLiveCardList.addView(cardView);
            }
            return cardDeduction;
        }
        return 0;
    }

    /**
     * The live-member price wins when it is not -1 and the student is a live member. Otherwise
     * members get memberDiscount, falling back to commonDiscount, and non-members get
     * commonDiscount; a discount of -1 or 1 means the plain price. For example, price 100 with
     * memberDiscount 0.85 gives 85.
     */
    private float getCoursePrice(boolean isMemberPrice) {
        if (courseDetail.getLiveCourseMemberPrice() != -1 && StudentInfoSPCache.isLiveMember()) {
            return courseDetail.getLiveCourseMemberPrice();
        } else {
            if (LivePref.isMember()) {
                if (courseDetail.getMemberDiscount() != -1 && courseDetail.getMemberDiscount() != 1) {
                    return courseDetail.getPrice() * courseDetail.getMemberDiscount();
                } else {
                    if (courseDetail.getCommonDiscount() != -1 && courseDetail.getCommonDiscount() != 1) {
                        return courseDetail.getPrice() * courseDetail.getCommonDiscount();
                    } else {
                        return courseDetail.getPrice();
                    }
                }
            } else {
                if (courseDetail.getCommonDiscount() != -1 && courseDetail.getCommonDiscount() != 1) {
                    return courseDetail.getPrice() * courseDetail.getCommonDiscount();
                } else {
                    return courseDetail.getPrice();
                }
            }
        }
    }

    /**
     * Applies the same pricing order as getCoursePrice to the combination course fields.
     */
    private float getCombinationPrice(boolean isMemberPrice) {
        if (combinationCourseDetail.getLiveCourseMemberPrice() != -1 && StudentInfoSPCache.isLiveMember()) {
            return combinationCourseDetail.getLiveCourseMemberPrice();
        } else {
            if (LivePref.isMember()) {
                if (combinationCourseDetail.getMemberDiscount() != -1 && combinationCourseDetail.getMemberDiscount() != 1) {
                    return combinationCourseDetail.getPrice() * combinationCourseDetail.getMemberDiscount();
                } else {
                    if (combinationCourseDetail.getCommonDiscount() != -1 && combinationCourseDetail.getCommonDiscount() != 1) {
                        return combinationCourseDetail.getPrice() * combinationCourseDetail.getCommonDiscount();
                    } else {
                        return combinationCourseDetail.getPrice();
                    }
                }
            } else {
                if (combinationCourseDetail.getCommonDiscount() != -1 && combinationCourseDetail.getCommonDiscount() != 1) {
                    return combinationCourseDetail.getPrice() * combinationCourseDetail.getCommonDiscount();
                } else {
                    return combinationCourseDetail.getPrice();
                }
            }
        }
    }

    /**
     * Shows progress while the request runs; no coupon sends an empty couponId, and the debit card
     * flag is 1 when the card box is checked and 2 when it is not. The presenter's answer arrives
     * in showPaymentsResult.
     */
    public void submitOrder(Coupons coupons, int useCoin, String goodNo, int goodType) {
        showProgress(getString(R.string.progressloading));
        String couponId = coupons != null ? coupons.getCouponId() : "";
        VoSendPayReq req = new VoSendPayReq();
        req.setGoodNo(goodNo);
        req.setGoodType(goodType);
        req.setUseStudyCoin(useCoin);
        req.setCouponId(couponId);
        req.setIp(CommonUtils.getIpAddress());
        req.setPayThrough(getPayType());
        req.setUseLiveCourseDebitCard(mCbVipZhiboka.isChecked() ? 1 : 2);
        presenter.submitPayment(req);
    }

    @Override
    public void showPaymentsResult(PaymentsResult data) {
        // The coupon is marked used in the local cache as soon as the server answers, so later
        // queryCoupons calls stop offering it.
        if (selectedCoupon != null) {
            RedPacketImpl.instance.markUsed(selectedCoupon.getCouponId());
        }
        paymentsResult = data;
        // An order the server reports as complete skips the payment SDKs and goes straight to
        // onPaySuccess.
        if (paymentsResult.isComplete()) {
            onPaySuccess("live");
        } else {
            if (getPayType() == 14) {
                startWechatPay();
            } else {
                String result = paymentsResult.getAlipayArg();
                // An empty Alipay argument cannot start payment, so a network error toast is shown
                // and the button stays enabled.
                if (!TextUtils.isEmpty(result)) {
                    mTvPayQueren.setEnabled(false);
                    startAlipay(result);
                } else {
                    Toast.makeText(LiveOrderBaseActivity.this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
