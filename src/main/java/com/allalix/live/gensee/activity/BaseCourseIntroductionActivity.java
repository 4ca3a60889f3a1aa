/*
 * Drives a course introduction page whose subclasses supply the layout, the intent extras, the
 * view setup, the enrollment state and the click handlers. onCreate binds views, reads the course
 * and ad ids, runs the subclass hooks and then sets up the price and member area. Subclasses then
 * draw the bottom bar by calling either showSignUpState or showShieldSignUpState with seat counts.
 * Back presses go through handleBack, which may show a retention dialog capped by a per-day
 * counter in UserInfoSPCache. startPay sends a purchase, raises that counter past its cap, posts
 * EventBus events and opens the course home page on success.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMShareAPI;
import com.allalix.button.YxButton;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.R2;
import com.allalix.live.gensee.adapter.RedPacketAdapter;
import com.allalix.live.gensee.base.CourseListener;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.task.LiveTask;
import com.allalix.live.gensee.view.JoinGroupDialog;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.lives.entity.PayCourseDetail;
import com.allalix.yxrequest.payments.entity.CourseCoupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each subclass decides enrollment and clicks through the abstract hooks, while the bar drawing,
 * back handling, coupon handling and payment shared by all subclasses live here.
 */
public abstract class BaseCourseIntroductionActivity extends BaseActivity implements CourseListener, LiveContract.LiveCourseIntroView, AdContract.View {
    protected String courseId;
    protected String courseName;
    /**
     * Read by handleBack and updateCustomServiceVisibility. While it stays false, a parent client
     * hides both custom-service entries and leaves on back without the retention dialog.
     */
    protected boolean customServiceVisible = false;
    protected JoinGroupDialog joinGroupDialog = null;
    protected YxShareUtils shareUtils;
    /**
     * Built lazily on the first non-empty call to showRedPacketDialog and then reused, so coupon
     * lists passed in later calls do not reach the adapter.
     */
    private YxBottomDialog redPacketDialog = null;
    /**
     * The same key carries courseId forward when startPay opens CourseHomePageActivity.
     */
    public static final String EXTRA_COURSE_ID = "extra_courseid";
    protected String adId;
    public static final String EXTRA_AD_ID = "ad_id";
    @BindView(R2.id.mTvSignUp)
    TextView mTvSignUp;

    @BindView(R2.id.mTvShiedSignUp)
    YxButton mTvShiedSignUp;

    @BindView(R2.id.mTvStudentCount)
    TextView mTvStudentCount;

    @BindView(R2.id.mTitle)
    YxTitleBar1a mTitle;

    @BindView(R2.id.mTvMoney1)
    TextView mTvMoney1;

    @BindView(R2.id.mTvMoney0)
    TextView mTvMoney0;

    @BindView(R2.id.mLlSignUp)
    LinearLayout mLlSignUp;

    @BindView(R2.id.mLlMember)
    LinearLayout mLlMember;

    @BindView(R2.id.mTvLiveDeadline)
    TextView mTvLiveDeadline;

    @BindView(R2.id.ll_price)
    LinearLayout mLlPrice;
    @BindView(R2.id.shied_custom_service_ll)
    LinearLayout shiedCustomServiceLl;
    @BindView(R2.id.custom_service_ll)
    LinearLayout customServiceLl;
    @BindView(R2.id.mBottomLayout)
    LinearLayout mBottomLayout;
    @BindView(R2.id.mRlShiedBottomLayout)
    RelativeLayout mRlShiedBottomLayout;

    @BindView(R2.id.mTvShiedCustomService)
    TextView mTvShiedCustomService;
    @BindView(R2.id.mTvCustomService)
    TextView mTvCustomService;
    @BindView(R2.id.btn_become_member)
    TextView mTvBecomeMember;
    @BindView(R2.id.tv_member_tip)
    TextView mTvBecomeMemberTip;

    /**
     * 初始化界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the bound views exist. The ids are
        // read before readIntentExtras and initView so subclasses can already use courseId and
        // adId. updatePriceVisibility needs the bound views.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        adId = getIntent().getStringExtra(EXTRA_AD_ID);
        readIntentExtras();
        initView();
        initBackButton();
        updatePriceVisibility();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    protected abstract int getLayoutId();

    protected abstract void readIntentExtras();

    protected abstract void initView();

    private void contactCustomService() {
        HfsApp.getInstance().getIntentHelp().openUrl(this, "YOUR_CUSTOMER_SERVICE_ID");
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons: contact
     * service, which keeps the page open, or leave.
     */
    private void showStayDialog() {
        AfdDialogsKt.showCustomDialog(this, dialog -> {
            View contentView = LayoutInflater.from(BaseCourseIntroductionActivity.this).inflate(R.layout.layout_dialog_course_stay, null);
            YxButton goKeFuBtn = contentView.findViewById(R.id.goKeFuBtn);
            goKeFuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HfsApp.getInstance().getIntentHelp().openUrl(BaseCourseIntroductionActivity.this, "YOUR_CUSTOMER_SERVICE_ID");
                    dialog.getDialog().dismiss();
                }
            });
            TextView noAdvisoryTv = contentView.findViewById(R.id.noAdvisoryTv);
            noAdvisoryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.getDialog().dismiss();
                    // Calls the framework back handling directly. Calling this class's
                    // onBackPressed instead would rerun handleBack, bump the daily counter again
                    // and could reopen this dialog.
                    BaseCourseIntroductionActivity.super.onBackPressed();
                }
            });
            dialog.setCancelable(false);
            dialog.setContentView(contentView);
            return kotlin.Unit.INSTANCE;
        }).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share flows started from this page can receive
        // their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initBackButton() {
        mTitle.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengEvent.onEvent(this, "zbk_kczy_kfzx_show");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (shareUtils != null) {
            shareUtils = null;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * When not signed up, the dialog appears at most three times per calendar day. On a new day
     * the counter resets to 1 and the dialog shows. On the same day, counts 1 and 2 become 2 and 3
     * and the dialog shows. At count 3 or more the page just closes. Only DAY_OF_YEAR is compared,
     * so the same day number in another year counts as the same day.
     */
    protected void handleBack() {
        if (isSignedUp()) {
            super.onBackPressed();
        } else {
            // When HfsApp.getInstance().isParentClient() holds and the custom-service entry is hidden, back leaves
            // directly and the daily counter is not touched.
            if (HfsApp.getInstance().isParentClient() && !customServiceVisible) {
                super.onBackPressed();
                return;
            }
            // The count is read before the day check, so on a new day its stale value is ignored
            // and overwritten with 1.
            int count = UserInfoSPCache.getStayDialogShowTime();
            int currDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if (currDay != UserInfoSPCache.getStayDialogShowLastDay()) {
                UserInfoSPCache.setStayDialogShowLastDay(currDay);
                UserInfoSPCache.setStayDialogShowTime(1);
                showStayDialog();
            } else if (count < 3) {
                UserInfoSPCache.setStayDialogShowTime(count + 1);
                showStayDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Changes visibility only when HfsApp.getInstance().isParentClient() holds. Otherwise both custom-service entries
     * keep their current state.
     */
    protected void updateCustomServiceVisibility() {
        if (HfsApp.getInstance().isParentClient()) {
            if (customServiceVisible) {
                shiedCustomServiceLl.setVisibility(View.VISIBLE);
                customServiceLl.setVisibility(View.VISIBLE);
            } else {
                shiedCustomServiceLl.setVisibility(View.GONE);
                customServiceLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When ShieldUtil.isShielded() holds, price and member entry are hidden and the sign-up area takes the
     * single-button background. Otherwise the member entry's own rules decide.
     */
    protected void updatePriceVisibility() {
        if (ShieldUtil.isShielded()) {
            mLlPrice.setVisibility(View.GONE);
            mLlMember.setVisibility(View.GONE);
            // The single-button background is applied because the member entry beside the sign-up
            // area is gone.
            mLlSignUp.setBackground(getResources().getDrawable(R.drawable.bg_sigin_only));
        } else {
            mLlPrice.setVisibility(View.VISIBLE);
            mLlMember.setVisibility(View.VISIBLE);
            // Only in the unshielded case do the teacher, card, member and student checks in
            // updateMemberEntry apply.
            updateMemberEntry();
        }
    }

    /**
     * When LivePref.isSignUpEnabled() is false the entry is disabled and greyed, while its visibility is still
     * decided below. The entry stays visible only when LivePref.isStudent() holds and none of u, h or p
     * do. Whenever it is hidden, the sign-up area switches to the single-button background.
     */
    protected void updateMemberEntry() {
        if (!LivePref.isSignUpEnabled()) {
            mLlMember.setEnabled(false);
            mTvBecomeMember.setText(LivePref.getMemberButtonText());
            mTvBecomeMemberTip.setText(LivePref.getMemberTip());
            mTvBecomeMember.setTextColor(getResources().getColor(R.color.r09));
            mTvBecomeMemberTip.setTextColor(getResources().getColor(R.color.r09));
        }
        if (LivePref.isTeacher() || LivePref.hasLiveCard() || LivePref.isMember()) {
            mLlMember.setVisibility(View.GONE);
            mLlSignUp.setBackground(getResources().getDrawable(R.drawable.bg_sigin_only));
        } else if (LivePref.isStudent()) {
            mLlMember.setVisibility(View.VISIBLE);
            mTvBecomeMember.setText(LivePref.getMemberButtonText());
            mTvBecomeMemberTip.setText(LivePref.getMemberTip());
            // The listener is attached even if the entry was disabled above, but a disabled view
            // does not receive clicks, so it fires only when sign-up is enabled.
            mLlMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengEvent.onEvent(BaseCourseIntroductionActivity.this, "course_kczy_Bcwhy");
                    BuyPathHelp.trackAndSetBase(BaseCourseIntroductionActivity.this, "hy009");
                    Postcard postcard = ARouter.getInstance().build("/user/activity/RechargeActivity");
                    // Resolves the route so that getDestination returns the activity class. A
                    // plain Intent is built from it so that the ad and course extras can be
                    // attached.
                    LogisticsCenter.completion(postcard);
                    Intent intent = new Intent(BaseCourseIntroductionActivity.this, postcard.getDestination());
                    // The ad id is forwarded only when non-empty, so an empty or missing value
                    // adds no extra.
                    if (!TextUtils.isEmpty(adId)) {
                        intent.putExtra("ad_id", adId);
                    }
                    intent.putExtra("extra_courseId", courseId);
                    startActivity(intent);
                }
            });
        } else {
            mLlMember.setVisibility(View.GONE);
            mLlSignUp.setBackground(getResources().getDrawable(R.drawable.bg_sigin_only));
        }
    }


    protected abstract boolean canEnroll();

    protected abstract boolean isSignedUp();

    protected abstract void onSignUpClick();

    protected abstract void onReceiveClick();

    protected abstract void onReceivedViewClick();

    protected abstract void onSignedUpViewClick();

    /**
     * Returns the input unchanged unless ShieldUtil.isShielded() holds and the text contains one of the
     * three course-status phrases. The input must not be null.
     */
    protected String shieldStatusText(String shieldText) {
        // For example, when shielded, any text containing the "course has started" phrase becomes
        // the fixed sentence saying that live and replay can be watched after receiving. When not
        // shielded, that text is returned as is.
        String showText = shieldText;
        if (shieldText.contains("课程未开始")) {
            if (ShieldUtil.isShielded()) {
                showText = "课程未开始，领取成功后可观看直播和回放。";
            }

        } else if (shieldText.contains("课程已开始")) {
            if (ShieldUtil.isShielded()) {
                showText = "课程已开始，领取成功后可观看直播和回放。";
            }

        } else if (shieldText.contains("课程已结束")) {
            if (ShieldUtil.isShielded()) {
                showText = "课程已结束，领取成功后可观看直播和回放。";
            }
        } else if (shieldText.contains("课后点击相应课节")) {
            showText = shieldText;
        }
        return showText;
    }

    protected void showShieldSignUpState(int teacherCount, int enrolledCount) {
        mRlShiedBottomLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.GONE);
        // Clears any listener from an earlier call first. This matters because the "all taken"
        // branch sets none, so a stale receive handler could otherwise still fire.
        mTvShiedSignUp.setOnClickListener(null);
        shiedCustomServiceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactCustomService();
            }
        });
        // Only a student client shows the shielded custom-service entry, and its click always
        // opens the service page.
        if (!HfsApp.getInstance().isStudentClient()) {
            shiedCustomServiceLl.setVisibility(View.GONE);
        } else {
            shiedCustomServiceLl.setVisibility(View.VISIBLE);
        }
        if (isSignedUp()) {
            mTvShiedSignUp.setEnabled(true);
            mTvShiedSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReceivedViewClick();
                }
            });
            mTvShiedSignUp.setText("已领取去查看");
        } else if (teacherCount > 0 && teacherCount - enrolledCount <= 0) {
            mTvShiedSignUp.setText("已领完");
            mTvShiedSignUp.setEnabled(false);
        } else {
            mTvShiedSignUp.setEnabled(true);
            mTvShiedSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReceiveClick();
                }
            });
            // canEnroll picks between the plain receive label and the label for receiving to watch
            // the replay. Both labels lead to onReceiveClick.
            mTvShiedSignUp.setText(canEnroll() ? "点我领取" : "领取看回放");
        }
        // Runs last so that, when LivePref.isSignUpEnabled() is false, it overrides whatever enabled state the
        // branches above set.
        if (!LivePref.isSignUpEnabled()) {
            mTvShiedSignUp.setEnabled(false);
        }
    }

    /**
     * 显示报名课程的不同状态
     * 已报名 报满 未报名
     */
    protected void showSignUpState(int teacherCount, int enrolledCount) {
        mBottomLayout.setVisibility(View.VISIBLE);
        mRlShiedBottomLayout.setVisibility(View.GONE);
        // Removes the listener left by a previous call. In the "full" branch no listener is added,
        // so the area stays inert.
        mLlSignUp.setOnClickListener(null);
        customServiceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactCustomService();
            }
        });
        if (!HfsApp.getInstance().isStudentClient()) {
            customServiceLl.setVisibility(View.GONE);
        } else {
            customServiceLl.setVisibility(View.VISIBLE);
        }
        if (isSignedUp()) {
            mLlSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSignedUpViewClick();
                }
            });
            mTvSignUp.setText("已报名去查看");
            mTvSignUp.setTextColor(getResources().getColor(R.color.c01));
        } else if (teacherCount > 0 && teacherCount - enrolledCount <= 0) {
            mLlSignUp.setBackgroundColor(getResources().getColor(R.color.r15));
            mTvSignUp.setText("已报满");
            mTvSignUp.setTextColor(getResources().getColor(R.color.r09));
        } else {
            mLlSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSignUpClick();
                }
            });
            mTvSignUp.setText(canEnroll() ? "点我报名" : "报名看回放");
            mTvSignUp.setTextColor(getResources().getColor(R.color.c01));
        }
        // Example: enrolledCount 12 shows "12人已报名". At 0 or below, the count line is hidden.
        if (enrolledCount > 0) {
            mTvStudentCount.setVisibility(View.VISIBLE);
            mTvStudentCount.setText(enrolledCount + "人已报名");
        } else {
            mTvStudentCount.setVisibility(View.GONE);
        }
        // Runs last so that it overrides the colours and clickability chosen by the branches
        // above, including the signed-up case.
        if (!LivePref.isSignUpEnabled()) {
            mLlSignUp.setEnabled(false);
            mTvSignUp.setTextColor(getResources().getColor(R.color.r09));
            mTvStudentCount.setTextColor(getResources().getColor(R.color.r09));

        }
    }

    protected void setPriceText(String price, TextView textView) {
        // The currency sign is always prepended, so the indexOf call yields 0 and the span covers
        // only that sign, drawing it at 12sp. Example: price "99" gives "￥99" with the sign
        // smaller than the digits. An empty price gives a length of 1 and gets no span.
        String priceText = "￥" + price;
        SpannableString sp = new SpannableString(priceText);
        if (priceText.length() >= 2) {
            sp.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(12)), priceText.indexOf("￥"), 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sp);
    }

    @Override
    public void showProgress(boolean isShow) {
        // Toggles the page's own loading overlay. This is separate from the String overload that
        // startPay uses.
        findViewById(R.id.rl_progress_course).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示课程红包弹窗
     *
     * @param list 可用优惠券列表
     */
    protected void showRedPacketDialog(List<CourseCoupons> list) {
        // An empty list never creates or shows the dialog.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        if (redPacketDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_course_redpacket, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_redpacket_close);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_redpacket);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (redPacketDialog != null) {
                        redPacketDialog.dismiss();
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The adapter is bound once, with the list and courseName current at first creation.
            recyclerView.setAdapter(new RedPacketAdapter(this, list, courseName));

            YxBottomDialog.Builder builder = new YxBottomDialog.Builder(this);
            builder.setCustomView(view);
            redPacketDialog = builder.create();
        }
        // Skipped while the dialog is already visible, so repeated calls do not reopen it.
        if (redPacketDialog != null && !redPacketDialog.isShowing()) {
            redPacketDialog.show();
        }
    }


    /**
     * 只显示没有过期的优惠券，活动开始时间越晚的优惠券越在前
     *
     * @param list
     * @return
     */
    public List<CourseCoupons> filterValidCoupons(List<CourseCoupons> list) {
        // Keeps coupons whose offline time is still in the future and returns them newest activity
        // start first. The input list is not modified and must not be null. Example: valid coupons
        // with start times 100, 300 and 200 come back as 300, 200, 100. A coupon whose offline
        // time equals the current moment is dropped.
        List<CourseCoupons> result = new ArrayList<CourseCoupons>();
        for (CourseCoupons coupon : list) {
            if (coupon.getCouponOfflineTime() > System.currentTimeMillis()) {
                result.add(coupon);
            }
        }
        if (!ListUtils.isEmpty(result)) {
            Collections.sort(result, new Comparator<CourseCoupons>() {
                @Override
                public int compare(CourseCoupons o1, CourseCoupons o2) {
                    // Arguments are swapped (o2 before o1) for descending order. Long.compareTo
                    // avoids the overflow a subtraction of two long values cast to int could
                    // cause.
                    return Long.valueOf(o2.getActivityStartTime()).compareTo(Long.valueOf(o1.getActivityStartTime()));
                }
            });
        }
        return result;
    }

    protected void startPay(int goodType, final PayCourseDetail detail) {
        // Shows the String-overload progress, which the doFinally below dismisses once the request
        // terminates or is disposed.
        showProgress(getString(R.string.progressloading));
        VoSendPayReq params = new VoSendPayReq();
        // The purchase is keyed only by the course's good number plus the given goodType. The
        // other fields are fixed: no study coin, an empty coupon id, the device IP and the
        // live-course card flag set to 1.
        params.setGoodNo(detail.getCourseDetail().getGoodNo());
        params.setGoodType(goodType);
        params.setUseStudyCoin(UseStudyCoin.None.getValue());
        params.setCouponId("");
        params.setIp(CommonUtils.getIpAddress());
        params.setPayThrough(14);
        params.setUseLiveCourseDebitCard(1);
        LiveTask task = new LiveTask();
        // The request is registered through addDisposable. Results pass through YxResultChecker
        // before onValue, and onValue still checks isSuccess before acting.
        addDisposable(task.sendPay(params)
                .compose(YxSchedulers.applySchedulers())
                .compose(YxResultChecker.checkResult(true))
                .doFinally(() -> {
                    BaseCourseIntroductionActivity.this.dismissProgress();
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentsResult> yxHttpResult) {
                        if (yxHttpResult.isSuccess()) {
                            // A count of 4 makes the "count < 3" branch of handleBack fail for the
                            // rest of the day, so a buyer is not shown the retention dialog. The
                            // day-change branch still resets the count on the next day.
                            UserInfoSPCache.setStayDialogShowTime(4);
                            Intent intent = new Intent(BaseCourseIntroductionActivity.this, CourseHomePageActivity.class);
                            intent.putExtra(EXTRA_COURSE_ID, courseId);
                            intent.putExtra("extra_from_pay_success", true);
                            intent.putExtra("extra_cost", detail.getCourseDetail().getPrice());
                            // The home page is asked to show its dialog unless the course's
                            // receive process value equals 2.
                            intent.putExtra("extra_show_dialog", detail.getCourseDetail().getReceiveCourseProcess() != 2);
                            intent.putExtra("extra_has_mini_program", detail.getCourseDetail().isGroupMiniProgram());
                            intent.putExtra("extra_group_target", detail.getCourseDetail().getGroupTarget());
                            intent.putExtra("extra_group_path", detail.getCourseDetail().getGroupPath());
                            // Both events are posted before the home page starts, so EventBus
                            // subscribers registered at that point receive them first.
                            EventBus.getDefault().post(new ReChargeEvent("live"));
                            EventBus.getDefault().post(new PaymentsResult());
                            BaseCourseIntroductionActivity.this.startActivity(intent);
                        }
                    }
                }));
    }
}
