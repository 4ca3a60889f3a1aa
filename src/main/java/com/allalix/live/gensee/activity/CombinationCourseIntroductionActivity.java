/*
 * Shows the introduction page for a combination course. onCreate asks the presenter for the course
 * detail and, outside shielded mode, for its coupons. The presenter answers through
 * showCombinationDetail and showCoupons, which fill in the price, sign-up count, countdown,
 * instruction images and coupon tip. When the detail has a video URL, a CourseLiveHelper plays a
 * preview and moves the player between the top container, a floating small window shown on scroll,
 * and a full-screen landscape layer. Signing up always goes through payCourse: shielded mode
 * submits a payment directly and is answered by showPaymentsResult, while the other mode either
 * pays at once for a free course or opens the order screen and handles its result in
 * onActivityResult.
 */
package com.allalix.live.gensee.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.button.YxButton;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.R2;
import com.allalix.live.gensee.base.LiveOrderBaseActivity;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.helper.CourseLiveHelper;
import com.allalix.live.gensee.helper.CoursePlayType;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveCourseIntroPresenter;
import com.allalix.live.gensee.utils.CoursePriceHelper;
import com.allalix.live.gensee.utils.RedpacketHelper;
import com.allalix.live.gensee.utils.Utils;
import com.allalix.live.gensee.view.JoinGroupDialog;
import com.allalix.ui.VerticalImageSpan;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseConflict;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.PayCourseDetail;
import com.allalix.yxrequest.payments.entity.CourseCoupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this route path so it can be opened by path. Of the contract callbacks, this
 * screen fills in only the combination detail, coupons, coupon tip and payment result; the others
 * have empty bodies.
 */
@Route(path = "/live/activity/combination_course_intro")
public class CombinationCourseIntroductionActivity extends BaseCourseIntroductionActivity implements LiveContract.LiveCourseIntroView {
    /**
     * Request code for the order screen opened by goToOrder; onActivityResult acts only on a
     * result carrying this code.
     */
    public static final int REQUEST_CODE_ORDER = 1001;
    /**
     * Stays null until showCombinationDetail arrives; isSignedUp, onActivityResult,
     * onReChargeEvent and showPaymentsResult read it without a null check.
     */
    CombinationCourseDetail courseDetail;
    private LiveCourseIntroPresenter presenter;

    /**
     * Copied from the detail price; a value of zero or below makes showJoinGroupDialog receive
     * true for isFree.
     */
    private float coursePrice;
    /**
     * True only when the detail price is exactly 0; goToOrder uses it to skip the order screen and
     * pay at once.
     */
    private boolean isFreeCourse;

    /**
     * Floating container that receives the player once the page scrolls past the instruction
     * images.
     */
    RelativeLayout rlSmall;

    @BindView(R2.id.ll_container)
    LinearLayout mLlContainer;
    @BindView(R2.id.nested_scroll_view)
    NestedScrollView mScorllView;
    @BindView(R2.id.tv_course_name)
    TextView mTvCourseName;
    @BindView(R2.id.iv_course_intro_img)
    ImageView mIvCourseIntroImg;
    @BindView(R2.id.ll_tip_redpacket)
    LinearLayout mLlTipRedpacket;
    @BindView(R2.id.tv_tip_redpacket)
    TextView mTvTipRedpacket;
    @BindView(R2.id.ll_top_container)
    LinearLayout mLlTopContainer;
    @BindView(R2.id.tv_receive)
    TextView mTvReceive;
    /**
     * Landscape host for the player; fullSignUpView is added to it only while in full screen and
     * not signed up.
     */
    RelativeLayout       rlFull;
    ImageView            ivClose;
    View                 fullSignUpView;
    private TextView     tvTipFull;
    ImageView            ivCloseFull;
    YxButton             btnStart;
    /**
     * Set to the PLAY value just before setupVideo runs, so the helper is initialised in play
     * mode.
     */
    private int          playType;
    /**
     * Created only in setupVideo, so it stays null when the detail has no video URL; onPause
     * checks for that.
     */
    CourseLiveHelper     courseLiveHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_combination_course_introduction;
    }

    @Override
    protected void initView() {
        // These views are not bound by annotations and are looked up by id here.
        rlSmall = findViewById(R.id.rl_small);
        ivClose = findViewById(R.id.iv_close);
        rlFull = findViewById(R.id.rl_full);

        // Share button handler; shareUtils is created lazily on the first click and reused
        // afterwards.
        mTitle.getRightIconView().setOnClickListener(view -> {
            UmengEvent.onEvent(this, "course_kczy_Bfx");
            if (shareUtils == null) {
                shareUtils = new YxShareUtils(this);
            }
            shareUtils.showAllMediaDialog(media -> {
                String shareUrl;
                // The two WEIXIN targets share a fixed page keyed by courseId. Other media use the
                // webUrl template, with type 1 on the student client and 2 otherwise; for example,
                // courseId 42 on the student client gives cid=42&type=1.
                if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shareUrl = String.format("https://wechat.school.example/%1$s/course?cid=%2$s", "official", courseId);
                } else {
                    shareUrl = String.format(Constants.webUrl("liveShare.html?cid=%1$s&type=%2$s"), courseId, HfsApp.getInstance().isStudentClient() ? 1 : 2);
                }
                shareUtils.shareWithMedia("名师课程在家学，快速突破重难点", courseName, R.drawable.share_app_icon, shareUrl, media);
            });
        });

        // Inflated with rlFull as parent only for layout params and not attached, because it is
        // added and removed each time full screen is entered or left.
        fullSignUpView = LayoutInflater.from(this).inflate(R.layout.layout_full_signup, rlFull, false);
        tvTipFull = fullSignUpView.findViewById(R.id.tv_tip_full);
        ivCloseFull = fullSignUpView.findViewById(R.id.iv_close_full);
        btnStart = fullSignUpView.findViewById(R.id.btn_start);
        // Shielded mode swaps both the overlay tip and the button label.
        if (ShieldUtil.isShielded()) {
            tvTipFull.setText(getString(R.string.tip_full_student));
            btnStart.setText("点我领取");
        } else {
            tvTipFull.setText(getString(R.string.tip_full_parent));
            btnStart.setText("点我报名");
        }

        // Hides and pauses the small window but leaves isSmallWindowShown true, so scrolling
        // further down does not reopen it until the user scrolls back above the threshold.
        ivClose.setOnClickListener(view -> {
            rlSmall.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            courseLiveHelper.pause();
        });
    }

    @Override
    protected void readIntentExtras() {
    }

    @Override
    protected boolean isSignedUp() {
        // Reads the loaded detail, so this is only meaningful after showCombinationDetail has run.
        return courseDetail.isIsSignedUp();
    }

    @Override
    protected void onSignUpClick() {
        // Sign-up and receive clicks both end in payCourse; only sign-up logs this event first.
        UmengEvent.onEvent(this, "course_kczy_Bljbm");
        payCourse();
    }

    @Override
    protected void onReceiveClick() {
        payCourse();
    }

    @Override
    protected boolean canEnroll() {
        return true;
    }

    @Override
    protected void onSignedUpViewClick() {
        // Signed-up and received views both lead to the user's course list.
        startActivity(new Intent(this, MyCourseActivity.class));
    }

    @Override
    protected void onReceivedViewClick() {
        startActivity(new Intent(this, MyCourseActivity.class));
    }

    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public void showCourseDetail(CourseDetail detail) {
    }

    @Override
    public void showAds(List<AdData> list, int type) {
    }

    @Override
    public void showCombinationDetail(CombinationCourseDetail detail) {
        // Ends the progress indicator started by loadCourseDetail.
        showProgress(false);
        courseDetail = detail;
        // The free flag and the stored price come from the same getPrice value, taken before any
        // coupon calculation.
        isFreeCourse = detail.getPrice() == 0;
        courseName = courseDetail.getName();
        coursePrice = courseDetail.getPrice();
        // The preview is set up only for a non-empty video URL; otherwise no helper exists and no
        // scroll listener is installed.
        if (!TextUtils.isEmpty(detail.getVideoUrl())) {
            CourseInfo courseInfo = new CourseInfo();
            playType = CoursePlayType.PLAY.getValue();
            courseInfo.setUrl(detail.getVideoUrl());
            courseInfo.setCoverUrl(detail.getCover());
            courseInfo.setSign(detail.isSignedUp());
            setupVideo(courseInfo);
        }
        // Fills price, sign-up count, name and countdown from the new detail.
        refreshCourseInfo();
        updateCustomServiceVisibility();

        // Each instruction URL becomes a full-width ImageView; adjustViewBounds lets its height
        // follow the image's aspect ratio. The views are appended to mLlContainer, whose height is
        // also the scroll threshold for the small window.
        List<String> instructions = detail.getInstructions();
        if (!ListUtils.isEmpty(instructions)) {
            for (String item : instructions) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtil.loadImage(this, item, imageView);
                mLlContainer.addView(imageView);
            }
        }
    }

    @Override
    public void showCourseConflict(CourseConflict courseConflict) {
    }

    @Override
    public void showAdLoadFailed(int code) {

    }

    private void goToOrder() {
        // The order payload carries source 3, the course id and the full detail; adId is attached
        // only when non-empty.
        PayCourseDetail payCourse = new PayCourseDetail();
        payCourse.setFrom(3);
        payCourse.setId(courseId);
        payCourse.setCombinationCourseDetail(courseDetail);
        if (!TextUtils.isEmpty(adId)) {
            payCourse.setAdId(adId);
        }
        // A free course is paid immediately through startPay, while a paid course opens the order
        // screen and returns through onActivityResult.
        if (isFreeCourse) {
            startPay(Good.COMBINATION_LIVE_COURSE.getValue(), payCourse);
        } else {
            Intent intent = new Intent(this, LiveOrderBaseActivity.class);
            intent.putExtra("key_extra_data", payCourse);
            startActivityForResult(intent, REQUEST_CODE_ORDER);
        }
    }

    private String getJoinGroupText() {
        // A positive price selects the first text; zero or a negative price selects the second.
        return coursePrice > 0 ? "加客服微信入群，获取课程资料" : "点我入群学习，获取专业资料";
    }

    // 设置滚动监听,控制悬浮框的显示和隐藏
    private void setupScrollListener() {
        // The threshold is the height of mLlContainer: with a 1200 px container, scrolling to 1201
        // moves the player into the small window and scrolling back to 1200 returns it. The flag
        // makes each switch happen once per crossing, and views change visibility only when
        // switchSmallWindow reports success.
        mScorllView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (scrollY > mLlContainer.getHeight()) {
                        if (!isSmallWindowShown) {
                            isSmallWindowShown = true;
                            if (courseLiveHelper.switchSmallWindow(mLlTopContainer, rlSmall, true)) {
                                ivClose.setVisibility(View.VISIBLE);
                                rlSmall.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (isSmallWindowShown) {
                            isSmallWindowShown = false;
                            if (courseLiveHelper.switchSmallWindow(rlSmall, mLlTopContainer, false)) {
                                rlSmall.setVisibility(View.GONE);
                                ivClose.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void refreshCourseInfo() {
        // Returns early if called before the detail has loaded.
        if (courseDetail == null) {
            return;
        }

        // The helper returns the current and raw price strings, which showCoursePrice shows as the
        // main and struck-through prices.
        CoursePriceHelper.calculatePrice(courseDetail,
                (current, raw) -> showCoursePrice(current, raw));
        // 报名人数
        if (ShieldUtil.isShielded()) {
            // Both modes pass 0 as the first argument and the server's student count as the
            // second.
            showShieldSignUpState(0, courseDetail.getStudentNumber());
        } else {
            showSignUpState(0, courseDetail.getStudentNumber());
        }

        setCourseNameText(courseDetail.getName(), mTvCourseName);

        // A signed-up user sees no deadline; otherwise the countdown shows only when
        // formatCountDown returns non-null text for the off-shelf countdown.
        if (courseDetail.isIsSignedUp()) {
            mTvLiveDeadline.setVisibility(View.GONE);
        } else {
            mTvLiveDeadline.setVisibility(View.VISIBLE);
            mTvLiveDeadline.setText(Utils.formatCountDown(courseDetail.getOffShelfCountDown()));
            mTvLiveDeadline.setVisibility(Utils.formatCountDown(courseDetail.getOffShelfCountDown()) != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Whether the player currently sits in the small window; only the scroll listener changes it.
     */
    private boolean isSmallWindowShown;

    private void loadCourseDetail() {
        // Progress stays visible until showCombinationDetail hides it; in shielded mode no coupons
        // are requested, so no coupon tip appears.
        showProgress(true);
        presenter.loadCombinationCourseDetail(courseId);
        if (!ShieldUtil.isShielded())
            presenter.loadCourseCoupons(Good.COMBINATION_LIVE_COURSE.getValue(), courseId);
    }

    private void payCourse() {
        // Shielded mode pays directly, with no study coin, an empty coupon id and the course's
        // good number; the outcome arrives in showPaymentsResult.
        if (ShieldUtil.isShielded()) {
            UmengEvent.onEvent(this, "course_kcddzf_Bqrzf");
            BuyPathHelp.trackWithCurrent(this,"zbk_ddxq_qrzf_click");
            showProgress(getString(R.string.progressloading));
            VoSendPayReq req = new VoSendPayReq();
            req.setUseStudyCoin(UseStudyCoin.None.getValue());
            req.setGoodNo(courseDetail.getGoodNo());
            req.setGoodType(Good.COMBINATION_LIVE_COURSE.getValue());
            req.setIp(CommonUtils.getIpAddress());
            req.setPayThrough(LivePref.getPayThrough());
            req.setUseLiveCourseDebitCard(2);
            req.setCouponId("");
            presenter.submitPayment(req);
        } else {
            goToOrder();
        }
        // After either payment path, a receive process of 2 launches the mini program with the
        // detail's target and path; showJoinGroupDialog then skips its dialog for the same value.
        if (courseDetail != null && courseDetail.getReceiveCourseProcess() == 2) {
            WXUtil.launchMiniProgram(getApplicationContext(), courseDetail.getGroupTarget(), courseDetail.getGroupPath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful order, the count is raised by one locally rather than reloaded, and
        // RESULT_OK is passed on to the caller.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ORDER) {
            showJoinGroupDialog(coursePrice <= 0);
            courseDetail.setIsSignedUp(true);
            if (ShieldUtil.isShielded()) {
                showShieldSignUpState(0, courseDetail.getStudentNumber() + 1);
            } else {
                showSignUpState(0, courseDetail.getStudentNumber() + 1);
            }
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before loadCourseDetail, which starts both requests straight
        // away.
        presenter = new LiveCourseIntroPresenter(this);
        loadCourseDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created lazily, so it is dismissed only if it was ever shown.
        if (joinGroupDialog != null) {
            joinGroupDialog.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper exists only when a preview video was set up.
        if (courseLiveHelper != null) {
            courseLiveHelper.pause();
        }
    }

    /**
     * Delivered on the main thread. A "live" event marks the course as signed up and adds one to
     * the count, and "vip" refreshes the member entry. showPaymentsResult posts a "live" event
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        if (TextUtils.equals(event.getType(), "live")) {
            courseDetail.setIsSignedUp(true);
            if (ShieldUtil.isShielded()) {
                showShieldSignUpState(0, courseDetail.getStudentNumber() + 1);
            } else {
                showSignUpState(0, courseDetail.getStudentNumber() + 1);
            }
            setResult(RESULT_OK);
        }
        if (TextUtils.equals(event.getType(), "vip")) {
            updateMemberEntry();
        }
    }

    // 隐藏红包提醒
    @Override
    public void hideCouponTip() {
        // Hides the coupon tip row, both when requested and when no valid coupon remains.
        mLlTipRedpacket.setVisibility(View.GONE);
    }

    private void setupVideo(CourseInfo courseInfo) {

        // The cover gets a 16:9 height from the screen width using integer arithmetic: 1080 px
        // wide gives 9720 / 16 = 607 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvCourseIntroImg.getLayoutParams();
        layoutParams.height = Utils.getScreenWidth(getApplication()) * 9 / 16;
        mIvCourseIntroImg.setLayoutParams(layoutParams);

        if (playType == CoursePlayType.NO.getValue()) {
            mIvCourseIntroImg.setVisibility(View.GONE);
        } else {
            mIvCourseIntroImg.setVisibility(View.VISIBLE);
            // 播放试听视频
            courseLiveHelper = new CourseLiveHelper(this);
            courseLiveHelper.init(playType, courseInfo, new CourseLiveHelper.CallInterface() {

                @Override
                public void onSmallWindowClosed() {
                    // The helper's own close action has the same effect as the close icon: hide
                    // the small window and pause.
                    rlSmall.setVisibility(View.GONE);
                    ivClose.setVisibility(View.GONE);
                    courseLiveHelper.pause();
                }

                @Override
                public void onScreenChanged(boolean isFull) {
                    // isFull true means the player is leaving full screen. The overlay is removed,
                    // the layer hidden, the player returned to the top container and the screen
                    // set to portrait; the other branch does the reverse in landscape.
                    if (isFull) {
                        rlFull.removeView(fullSignUpView);
                        rlFull.setVisibility(View.GONE);
                        courseLiveHelper.switchFullScreen(rlFull, mLlTopContainer, false);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        rlFull.setVisibility(View.VISIBLE);
                        rlFull.setLayoutParams(
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT));
                        courseLiveHelper.switchFullScreen(mLlTopContainer, rlFull, true);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // The sign-up overlay is shown only once the detail is loaded and the user
                        // has not signed up.
                        if (courseDetail != null && !isSignedUp()) {
                            // The overlay button runs the same sign-up path as the page. It then
                            // stops playback, leaves full screen, and releases the helper 600 ms
                            // later from a runnable posted on mLlTopContainer.
                            btnStart.setOnClickListener(view -> {
                                if (ShieldUtil.isShielded()) {
                                    onReceiveClick();
                                } else {
                                    onSignUpClick();
                                }
                                courseLiveHelper.stop();
                                rlFull.setVisibility(View.GONE);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mLlTopContainer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        courseLiveHelper.release();
                                    }
                                }, 600);
                            });

                            // Closing the overlay only removes it and leaves playback running; any
                            // exception from the removal is swallowed.
                            ivCloseFull.setOnClickListener(view -> {
                                try {
                                    rlFull.removeView(fullSignUpView);
                                } catch (Exception e) {
                                }
                            });
                            // Leaving full screen removes this view first, since adding a view
                            // that already has a parent throws in Android.
                            rlFull.addView(fullSignUpView);
                        }
                    }
                }

                @Override
                public void onPrepared() {
                    // The callback may run off the main thread, so moving the player into the top
                    // container and starting it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            courseLiveHelper.switchSmallWindow(null, mLlTopContainer, false);
                            courseLiveHelper.start();
                        }
                    });
                }
            });
            setupScrollListener();
        }
    }


    private void setCourseNameText(String kcmc, TextView mTvKcmc) {
        // The leading space is replaced by an image span covering index 0 to 1, putting an icon
        // with 8 dp padding before the course name.
        SpannableString spannableString = new SpannableString(" " + kcmc);
        VerticalImageSpan imageSpan = new VerticalImageSpan(this, R.drawable.live_img_lbth);
        imageSpan.setPadding(CommonUtils.dp2px(8));
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvKcmc.setText(spannableString);
    }

    private void showCoursePrice(String currentPrice, String rawPrice) {
        setPriceText(currentPrice, mTvMoney0);
        // The raw price is drawn struck through; an empty raw price hides it, and "99" is shown as
        // ￥99.
        mTvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
        if (TextUtils.isEmpty(rawPrice)) {
            mTvMoney1.setVisibility(View.GONE);
        } else {
            mTvMoney1.setVisibility(View.VISIBLE);
            mTvMoney1.setText("￥" + rawPrice);
        }
    }

    // 领取福利或者有可用的优惠券
    @Override
    public void showCoupons(List<CourseCoupons> couponList) {
        // Only the filtered coupons are used: none hides the tip, while any valid coupon shows the
        // tip text and opens the red-packet dialog on click.
        List<CourseCoupons> effectCouponsList = filterValidCoupons(couponList);
        if (ListUtils.isEmpty(effectCouponsList)) {
            hideCouponTip();
        } else {
            RedpacketHelper.showRedpacketTip(mTvTipRedpacket, effectCouponsList);
            mLlTipRedpacket.setVisibility(View.VISIBLE);
            mLlTipRedpacket.setOnClickListener(view -> showRedPacketDialog(effectCouponsList));
        }
    }

    @Override
    public void showPaymentsResult(PaymentsResult result) {
        // This path is reached only from shielded-mode payment, so the count is always updated
        // through the shielded sign-up state. A complete payment posts a "live" event, logs
        // tracking, shows the join dialog and sets the stay dialog time to 4; otherwise the toast
        // depends on the client type.
        if (result.isComplete()) {
            EventBus.getDefault().post(new ReChargeEvent("live"));
            BuyPathHelp.trackWithCurrent(this, "wd_gmcg_self_in");
            UmengEvent.onEvent(this, "course_kcddzf_Pzfcg");
            showJoinGroupDialog(coursePrice <= 0);
            courseDetail.setSignedUp(true);
            showShieldSignUpState(0, courseDetail.getStudentNumber() + 1);
            UserInfoSPCache.setStayDialogShowTime(4);
        } else {
            if (HfsApp.getInstance().isStudentClient()) {
                ToastUtils.showShortText(this, "请到乐学家长端领取");
            } else {
                ToastUtils.showShortText(this, "领取失败");
            }
        }
    }

    private void showJoinGroupDialog(boolean isFree) {
        // With joining disabled, only a success toast is shown. With a receive process of 2 no
        // dialog is shown, because payCourse has already opened the mini program.
        if (!HfsApp.getInstance().isJoinGroupEnabled()) {
            ToastUtils.showShortText(this, "您已购课成功");
            return;
        } else {
            if (courseDetail != null && courseDetail.getReceiveCourseProcess() == 2) {
                return;
            }
            // The dialog is built once, non-cancelable, and reused for later payments.
            if (joinGroupDialog == null) {
                joinGroupDialog = new JoinGroupDialog.Builder(this).setCancelable(false).build();
            }
            joinGroupDialog.show(isFree);
        }
    }

    @Override
    public void onCourseOutlineLoaded(List<CourseOutline> outlines) {
    }

}
