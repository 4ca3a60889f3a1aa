/*
 * Shows the introduction page for one live course and runs its sign-up flow. It loads the course
 * detail, coupons and two ad slots through presenters, then fills the header, price row, off-shelf
 * countdown and three tabbed fragments. Results arrive through the view callbacks
 * (showCourseDetail, onCourseOutlineLoaded, showCoupons, showAds, showCourseConflict,
 * showPaymentsResult), which write into shared fields such as courseDetail, courseOutlines,
 * currentOutlineIndex and currentTimeMillis. currentTimeMillis starts from the server timestamp in
 * the detail and the outline timer advances it each second, so session progress and enrollment
 * checks follow that clock instead of the device clock. When a playable source exists, a
 * CourseLiveHelper plays it in the header and moves it into a small floating window or full screen
 * as the user scrolls or changes screen mode.
 */
package com.allalix.live.gensee.activity;

import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.button.YxButton;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.hfs.view.MixtureTextView;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.adapter.CourseIntroductionAdapter;
import com.allalix.live.gensee.base.CourseListener;
import com.allalix.live.gensee.base.LiveOrderBaseActivity;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.entity.CourseLiveInfo;
import com.allalix.live.gensee.fragment.CourseIntroductionFragment;
import com.allalix.live.gensee.fragment.CourseOutLineFragment;
import com.allalix.live.gensee.fragment.CourseTeacherIntroductionFragment;
import com.allalix.live.gensee.helper.CourseLiveHelper;
import com.allalix.live.gensee.helper.CoursePlayType;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveCourseIntroPresenter;
import com.allalix.live.gensee.utils.CoursePriceHelper;
import com.allalix.live.gensee.utils.RedpacketHelper;
import com.allalix.live.gensee.utils.Utils;
import com.allalix.live.gensee.view.JoinGroupDialog;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseConflict;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.LiveTeacher;
import com.allalix.yxrequest.lives.entity.LivesPublicCourse;
import com.allalix.yxrequest.lives.entity.PayCourseDetail;
import com.allalix.yxrequest.payments.entity.CourseCoupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as a router destination, so callers can open the page by this path string instead of
 * by class.
 */
@Route(path = "/live/activity/course_intro")
public class CourseIntroductionActivity extends BaseCourseIntroductionActivity implements CourseListener, LiveContract.LiveCourseIntroView, AdContract.View {

    private CourseIntroductionAdapter courseIntroAdapter;
    /**
     * Set by showCourseDetail. canEnroll, pay, bindCourseInfo and onReChargeEvent read it without
     * a null check, so they must only run after the detail has loaded.
     */
    CourseDetail courseDetail;
    private LiveCourseIntroPresenter livePresenter;
    private AdPresenter adPresenter;
    ArrayList<BaseFragment> fragments;
    List<String> tabTitles;
    List<CourseOutline> courseOutlines;
    /**
     * Index into courseOutlines of the session treated as current. onCourseOutlineLoaded sets it
     * and the outline timer advances it as each session's end time passes.
     */
    int currentOutlineIndex;
    /**
     * Ticking subscription from startOutlineTimer; each call disposes the previous one before
     * replacing it.
     */
    Disposable outlineTimer;
    private long resumeTimeMillis;
    /**
     * Created only when coursePlayType is not NO, otherwise left null, which is why onPause and
     * onDestroy check it.
     */
    CourseLiveHelper courseLiveHelper;
    /**
     * True while the player sits in the small floating window. The scroll listener uses it to
     * switch windows only when the threshold is crossed, not on every scroll event.
     */
    private boolean topBarPinned;
    RelativeLayout smallPlayerLayout;
    RelativeLayout fullPlayerLayout;
    //倒计时
    @BindView(R.id.day_tv)
    TextView dayTv;
    @BindView(R.id.discount_price_tv)
    TextView discountPriceTv;
    ImageView smallCloseIcon;
    /**
     * The views of the full-screen sign-up overlay are inflated once in initView and attached over
     * the full-screen player only for a loaded course that is not signed up.
     */
    View fullSignupView;
    private TextView fullTipTextView;
    ImageView fullCloseIcon;
    @BindView(R.id.hour_tv)
    TextView hourTv;
    YxButton fullSignupButton;
    private boolean fromHomePage;
    /**
     * Passed in from the home page. When present it picks the initial play type before the detail
     * loads, and its toSign flag asks for an automatic sign-up once the outlines arrive.
     */
    private CourseLiveInfo homeCourseInfo;
    private boolean toSign;
    /**
     * Set once the player reports onPrepared. Until then the scroll listener only animates the
     * title bar and never moves the player.
     */
    boolean scrollReady;
    @BindView(2131428015)
    ImageView mIvCourseIntroImg;
    @BindView(2131428031)
    ImageView mIvImageAd;
    @BindView(2131428052)
    ImageView mIvNoNetworkIcon;
    @BindView(2131428212)
    LinearLayout mLlHeader;
    @BindView(2131428256)
    LinearLayout mLlTipRedpacket;
    @BindView(2131428258)
    LinearLayout mLlTopContainer;
    @BindView(2131428455)
    ProgressBar mProgressBar;
    @BindView(2131428577)
    RelativeLayout mRlContaincer;
    @BindView(2131428637)
    RelativeLayout mRlTextAd;
    @BindView(2131428699)
    ScrollableLayout mScrollLayout;
    @BindView(2131428793)
    TabLayout mTabs;
    @BindView(2131429271)
    TextView mTvCourseIntroDate;
    @BindView(2131429272)
    TextView mTvCourseIntroGrade;
    @BindView(2131429273)
    TextView mTvCourseIntroName;
    @BindView(2131429274)
    TextView mTvCourseIntroSession;
    @BindView(2131429275)
    TextView mTvCourseIntroSubject;
    @BindView(2131429276)
    TextView mTvCourseIntroTime;
    @BindView(2131429277)
    MixtureTextView mTvCourseIntroTitle;
    @BindView(2131429278)
    TextView mTvCourseIntroWeek;
    @BindView(2131429336)
    TextView mTvLiveCourseState;
    @BindView(2131429411)
    TextView mTvReceive;
    @BindView(2131429451)
    TextView mTvTextAd;
    @BindView(2131429455)
    TextView mTvTipRedpacket;
    @BindView(2131429567)
    ViewPager mViewpager;
    @BindView(2131428300)
    LinearLayout marketingLl;
    @BindView(2131428313)
    TextView minuteTv;
    @BindView(2131428387)
    TextView originalPriceTv;
    @BindView(2131428716)
    TextView secondTv;
    @BindView(2131428731)
    TextView signUpNumTv;
    /**
     * Clock in milliseconds. It is 0 until the detail's timestamp arrives or getCurrentTime falls
     * back to device time, and after that each outline-timer tick adds 1000.
     */
    long currentTimeMillis = 0;
    /**
     * True only after the image ad has actually loaded, so dispatchTouchEvent never reveals a
     * failed or absent ad on touch-up.
     */
    private boolean adImageShown = false;
    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * These are the start and end colours that updateTitleColor blends while scrolling. The start
     * is transparent, so the title bar fades in from nothing.
     */
    protected int titleStartColor = 0;
    protected int titleBackgroundColor = 0;
    protected int titleDarkBackColor = 0;
    protected int titleTextColor = 0;
    /**
     * Holds a CoursePlayType value chosen in initView or showCourseDetail; NO means no player is
     * created.
     */
    private int coursePlayType = 0;
    /**
     * Makes onResume apply the transparent title bar and light icons only once, so later resumes
     * keep the scroll-driven look.
     */
    private boolean firstResume = true;
    /**
     * Derived from the computed price in bindCourseInfo. openPayment uses it to choose between
     * paying directly and opening the order page.
     */
    private boolean isFree;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_introduction;
    }

    /**
     * The plain price row is always hidden here. The marketing row (discount price plus countdown)
     * and the member entry appear only when not shielded; in shielded mode the sign-up button, now
     * standing alone, gets its own background drawable.
     */
    @Override
    protected void updatePriceVisibility() {

        mLlPrice.setVisibility(View.GONE);
        if (ShieldUtil.isShielded()) {
            marketingLl.setVisibility(View.GONE);
            mLlMember.setVisibility(View.GONE);
            mLlSignUp.setBackground(getResources().getDrawable(R.drawable.bg_sigin_only));
        } else {
            marketingLl.setVisibility(View.VISIBLE);
            mLlMember.setVisibility(View.VISIBLE);
            updateMemberEntry();
        }
    }

    /**
     * The serialized home-page info is read only when the home flag is true, and it must be
     * present then, because isToSign is called on it directly. initView reads homeCourseInfo, so
     * this has to run before initView.
     */
    @Override
    protected void readIntentExtras() {
        fromHomePage = getIntent().getBooleanExtra("extra_course_from_home", false);
        if (fromHomePage) {
            homeCourseInfo = (CourseLiveInfo) getIntent().getSerializableExtra("extra_course_home");
            toSign = homeCourseInfo.isToSign();
        }
    }

    @Override
    protected void initView() {
        // The title colours are resolved up front because updateTitleColor and the scroll
        // listeners installed in initPlayer read them.
        titleStartColor = ContextCompat.getColor(this, R.color.transparent);
        titleBackgroundColor = titleStartColor;
        titleTextColor = ContextCompat.getColor(this, R.color.c12);
        titleDarkBackColor = ContextCompat.getColor(this, R.color.c01);
        smallPlayerLayout = findViewById(R.id.rl_small);
        smallCloseIcon = findViewById(R.id.iv_close);
        fullPlayerLayout = findViewById(R.id.rl_full);

        mTitle.getBottomView().setVisibility(View.GONE);
        // The share dialog is created on first tap and reused after that, and the share link
        // depends on the medium the user picks.
        mTitle.getRightIconView().setOnClickListener(v -> {
            UmengEvent.onEvent(this, "course_kczy_Bfx");
            if (shareUtils == null) {
                shareUtils = new YxShareUtils(this);
            }
            shareUtils.showAllMediaDialog(share_media -> {
                String shareUrl;
                // The two WEIXIN media get a fixed share page keyed by courseId. Every other
                // medium uses the app web page built by Constants.webUrl, with type 1 for the
                // student client and 2 otherwise.
                if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shareUrl = String.format("https://share.example/%1$s/course?cid=%2$s", "official", courseId);
                } else {
                    shareUrl = String.format(Constants.webUrl("liveShare.html?cid=%1$s&type=%2$s"), courseId, HfsApp.getInstance().isStudentClient() ? 1 : 2);
                }
                shareUtils.shareWithMedia("名师课程在家学，快速突破重难点", courseName, R.drawable.share_app_icon, shareUrl, share_media);
            });
        });
        // Inflated without attaching it to a parent, so it can be added to fullPlayerLayout later,
        // and only when needed.
        fullSignupView = LayoutInflater.from(this).inflate(R.layout.layout_full_signup, fullPlayerLayout, false);
        fullTipTextView = fullSignupView.findViewById(R.id.tv_tip_full);
        fullCloseIcon = fullSignupView.findViewById(R.id.iv_close_full);
        fullSignupButton = fullSignupView.findViewById(R.id.btn_start);
        if (ShieldUtil.isShielded()) {
            fullTipTextView.setText(getString(R.string.tip_full_student));
            fullSignupButton.setText("点我领取");
        } else {
            fullTipTextView.setText(getString(R.string.tip_full_parent));
            fullSignupButton.setText("点我报名");
        }
        // Builds the player input from the home-page data. A direct URL means PLAY. Without one,
        // sessionStatus 2 picks CCLIVE, 4 picks CCREPLAY and any other value gives NO, and a
        // signed-up user also gets NO. For example, status 4 with isSignedUp false yields CCREPLAY
        // with the meeting key set.
        CourseInfo courseInfo = new CourseInfo();
        if (homeCourseInfo != null) {
            courseInfo.setCourseId(homeCourseInfo.getCourseId());
            courseInfo.setSign(homeCourseInfo.isSignedUp());
            courseInfo.setCoverUrl(homeCourseInfo.getCoverUrl());
            if (!TextUtils.isEmpty(homeCourseInfo.getUrl())) {
                coursePlayType = CoursePlayType.PLAY.getValue();
                courseInfo.setUrl(homeCourseInfo.getUrl());
            } else {
                int sessionStatus = homeCourseInfo.getSessionStatus();
                switch (sessionStatus) {
                    case 2:
                        courseInfo.setMtgKey(homeCourseInfo.getMtgKey());
                        coursePlayType = CoursePlayType.CCLIVE.getValue();
                        break;
                    case 4:
                        courseInfo.setMtgKey(homeCourseInfo.getMtgKey());
                        coursePlayType = CoursePlayType.CCREPLAY.getValue();
                        break;
                    default:
                        coursePlayType = CoursePlayType.NO.getValue();
                        break;
                }
                if (homeCourseInfo.isSignedUp()) {
                    coursePlayType = CoursePlayType.NO.getValue();
                }
            }
        } else {
            // When the page is opened from elsewhere there is no player yet; showCourseDetail may
            // still switch to PLAY if the detail carries a video URL.
            coursePlayType = CoursePlayType.NO.getValue();
        }
        initPlayer(courseInfo);
        // Uses the same 44dp offset that the small-window threshold in initPlayer subtracts.
        mScrollLayout.setExtraHeight(CommonUtils.dp2px(44f));
        // Closing the floating window hides it and pauses playback; the player itself is kept, not
        // released.
        smallCloseIcon.setOnClickListener(v -> {
            smallPlayerLayout.setVisibility(View.GONE);
            smallCloseIcon.setVisibility(View.GONE);
            courseLiveHelper.pause();
        });
    }

    /**
     * Enrollment stays open while the course end time is later than the tracked clock. For
     * example, an end time 1000 ms after currentTimeMillis returns true.
     */
    @Override
    protected boolean canEnroll() {
        return courseDetail.getEndTime() > currentTimeMillis;
    }

    /**
     * Returns false until the detail has loaded, so callers treat an unknown state as not signed
     * up.
     */
    @Override
    protected boolean isSignedUp() {
        if (courseDetail != null) {
            return courseDetail.isSignedUp();
        }
        return false;
    }

    /**
     * Sign-up first asks the presenter for schedule conflicts, and the answer returns through
     * showCourseConflict, which goes on to pay. Without loaded outlines it stops with a toast and
     * sends no request.
     */
    @Override
    protected void onSignUpClick() {
        UmengEvent.onEvent(this, "course_kczy_Bljbm");
        if (courseOutlines != null && courseOutlines.size() > 0) {
            showProgress("检查课节中~~~");
            livePresenter.loadCourseConflict(courseId);
        } else {
            Toast.makeText(this, "未获取到课节信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs the same conflict check as onSignUpClick. It is the entry used in shielded mode and
     * by the full-screen overlay in that mode.
     */
    @Override
    protected void onReceiveClick() {
        UmengEvent.onEvent(this, "course_kczy_Bljbm");
        if (courseOutlines != null && courseOutlines.size() > 0) {
            showProgress("检查课节中~~~");
            livePresenter.loadCourseConflict(courseId);
        } else {
            Toast.makeText(this, "未获取到课节信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSignedUpViewClick() {
        UmengEvent.onEvent(this, "course_kczy_Bbmkhf");
        UmengEvent.onEvent(this, "course_kczy_Bybm");
        // Both signed-up handlers open the course home page and pass the course id under
        // extra_courseid.
        Intent intent = new Intent(this, CourseHomePageActivity.class);
        intent.putExtra("extra_courseid", courseId);
        startActivity(intent);
    }

    @Override
    protected void onReceivedViewClick() {
        UmengEvent.onEvent(this, "course_kczy_Bbmkhf");
        UmengEvent.onEvent(this, "course_kczy_Bybm");
        Intent intent = new Intent(this, CourseHomePageActivity.class);
        intent.putExtra("extra_courseid", courseId);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenters are built after super.onCreate, and loadData runs last because it calls
        // both of them. setupLayoutTransition needs mRlContaincer already bound.
        super.onCreate(savedInstanceState);
        setupLayoutTransition();
        adPresenter = new AdPresenter(this);
        livePresenter = new LiveCourseIntroPresenter(this);
        loadData();
    }

    @Override
    public void onDestroy() {
        // Frees the player, the group dialog and the countdown, then clears the paths held by the
        // BuyPathHelp singleton.
        super.onDestroy();
        if (courseLiveHelper != null) {
            courseLiveHelper.release();
        }
        if (joinGroupDialog != null) {
            joinGroupDialog.dismissDialog();
        }
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        BuyPathHelp.getInstance().clearPaths();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (courseLiveHelper != null) {
            // Every play type is paused, but a CCLIVE stream is also released, so no live session
            // is held while the page is in the background.
            courseLiveHelper.pause();
            if (coursePlayType == CoursePlayType.CCLIVE.getValue()) {
                courseLiveHelper.release();
            }
        }
    }

    /**
     * Handles EventBus posts on the main thread. A "live" event marks the course signed up,
     * redraws the state with the count raised by one (30 enrolled shows 31) and returns RESULT_OK
     * to the caller. A "vip" event only refreshes the member entry. The "live" branch needs
     * courseDetail to be loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        if (TextUtils.equals(event.getType(), "live")) {
            courseDetail.setSignedUp(true);
            if (ShieldUtil.isShielded()) {
                showShieldSignUpState(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber() + 1);
            } else {
                showSignUpState(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber() + 1);
            }
            setResult(RESULT_OK);
        }
        if (TextUtils.equals(event.getType(), "vip")) {
            updateMemberEntry();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        if (firstResume) {
            // With fraction 0, updateTitleColor returns the start colour and sets the light share
            // and back icons, so the first resume shows a transparent title bar.
            mTitle.setBackgroundColor(updateTitleColor(titleStartColor, titleDarkBackColor, 0));
            mTitle.getTitleView().setTextColor(updateTitleColor(titleStartColor, titleDarkBackColor, 0));
            mTitle.getRightIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.live_icon_share));
            mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.live_icon_back));
            firstResume = false;
        }
    }

    @Override
    public void hideCouponTip() {
        mLlTipRedpacket.setVisibility(View.GONE);
    }

    private void loadData() {
        // Coupons are requested only when not shielded. Ad slots 603 and 604 are routed by showAds
        // and showAdLoadFailed to the text ad and the image ad.
        showProgress(true);
        livePresenter.loadCourseDetail(courseId);
        if (!ShieldUtil.isShielded()) {
            livePresenter.loadCourseCoupons(Good.LIVE_COURSE.getValue(), courseId);
        }
        adPresenter.loadAd(603);
        adPresenter.loadAd(604);
    }

    /**
     * Remaining off-shelf time. startCountDown sets it and each tick subtracts 1000.
     */
    long countDownMillis;
    Disposable countDownDisposable;

    /**
     * Emits once at once and then every second, millis/1000 times in total; for example,
     * 90,061,000 ms gives 90,061 ticks. Under one second nothing starts. Each tick splits
     * countDownMillis into days, hours, minutes and seconds before subtracting 1000, so the first
     * of those ticks shows 01天 01:01:01. onComplete writes zeros, and onDestroy disposes the
     * subscription.
     */
    protected void startCountDown(long millis) {
        countDownMillis = millis;
        long total = millis / 1000;

        if (total > 0) {
            countDownDisposable = Flowable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .take(total)
                    .onBackpressureDrop()
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<Long>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            dayTv.setText("0天");
                            hourTv.setText("00");
                            minuteTv.setText("00");
                            secondTv.setText("00");
                        }

                        @Override
                        public void onValue(Long second) {

                            long mill = countDownMillis;
                            long day = mill / (1000 * 60 * 60 * 24);
                            // 除去整数天之后剩余的时间
                            long hour = mill % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
                            long min = mill % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60);
                            long s = mill % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000;
                            // The decrement comes after the split, so each tick shows the time
                            // remaining at that tick.
                            countDownMillis -= 1000;
                            dayTv.setText(day > 0 ? formatTime(day) + "天" : "0天");
                            hourTv.setText(hour > 0 ? formatTime(hour) : "00");
                            minuteTv.setText(min > 0 ? formatTime(min) : "00");
                            secondTv.setText(s > 0 ? formatTime(s) : "00");
                        }
                    });
        }
    }

    /**
     * Pads to two digits and caps at 99: 7 gives 07, 42 stays 42 and 123 gives 99. Callers pass
     * only positive values and show 00 otherwise.
     */
    private String formatTime(long time) {
        String timeStr = String.valueOf(time);
        if (timeStr.length() > 2) {
            timeStr = "99";
        }
        if (timeStr.length() < 2) {
            timeStr = "0" + timeStr;
        }
        return timeStr;
    }

    private void setPrice(String price, String originalPrice) {
        discountPriceTv.setText(price);
        // The original price is struck through and prefixed with 原价￥, and its view is hidden when
        // that price is empty.
        originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (TextUtils.isEmpty(originalPrice)) {
            originalPriceTv.setVisibility(View.GONE);
        } else {
            originalPriceTv.setVisibility(View.VISIBLE);
            originalPriceTv.setText("原价￥" + originalPrice);
        }
    }

    private void openPayment() {
        // Wraps the detail, the course id and the optional ad id in a PayCourseDetail with from
        // set to 1. A free course goes straight to startPay; a priced one opens the order page
        // with the object under key_extra_data.
        PayCourseDetail vo = new PayCourseDetail();
        vo.setFrom(1);
        vo.setCourseDetail(courseDetail);
        vo.setId(courseId);
        if (!TextUtils.isEmpty(adId)) {
            vo.setAdId(adId);
        }
        if (isFree) {
            startPay(Good.LIVE_COURSE.getValue(), vo);
        } else {
            Intent intent = new Intent(this, LiveOrderBaseActivity.class);
            intent.putExtra("key_extra_data", vo);
            startActivity(intent);
        }
    }

    @Override
    public void onCourseOutlineLoaded(List<CourseOutline> outlines) {
        // Picks the first outline whose end time is after currentTimeMillis, and keeps the last
        // index when all have ended. For example, end times 10, 20 and 30 give index 1 at time 15
        // and index 2 at time 35. A null or empty list leaves the index unchanged. If the page was
        // opened with toSign and the course is not signed up, the sign-up flow then starts by
        // itself.
        courseOutlines = outlines;
        if (outlines != null && outlines.size() > 0) {
            for (int i = 0; i < outlines.size(); i++) {
                CourseOutline courseOutline = outlines.get(i);
                currentOutlineIndex = i;
                if (courseOutline.getEndTime() > currentTimeMillis) {
                    break;
                }
            }
        }
        if (toSign && !isSignedUp()) {
            if (ShieldUtil.isShielded()) {
                onReceiveClick();
            } else {
                onSignUpClick();
            }
        }
    }

    private void setupTabs() {
        // Fragments and titles are created once, but the adapter is rebuilt on each call. The tab
        // order (0 intro, 1 outline, 2 teacher) is fixed, and refreshOutlineFragment depends on
        // the outline tab being at position 1.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(CourseIntroductionFragment.newInstance(courseDetail));
            LiveTeacher liveTeacher = courseDetail.getTeacher();
            fragments.add(CourseOutLineFragment.newInstance(courseDetail, courseId, liveTeacher));
            fragments.add(CourseTeacherIntroductionFragment.newInstance(liveTeacher));
            tabTitles = new ArrayList<>();
            tabTitles.add("课程介绍");
            tabTitles.add("课程大纲");
            tabTitles.add("老师介绍");
        }
        courseIntroAdapter = new CourseIntroductionAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewpager.setAdapter(courseIntroAdapter);
        mTabs.setupWithViewPager(mViewpager);
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        UmengEvent.onEvent(CourseIntroductionActivity.this, "course_kczy_Bkcjs");
                        break;
                    case 1:
                        UmengEvent.onEvent(CourseIntroductionActivity.this, "course_kczy_Bkcdg");
                        break;
                    case 2:
                        UmengEvent.onEvent(CourseIntroductionActivity.this, "course_kczy_Blsjs");
                        break;
                }
                // Besides switching the page, the selected fragment is handed to the
                // ScrollableLayout when it is scrollable, so the nested scrolling follows the list
                // that is visible.
                mViewpager.setCurrentItem(position);
                Fragment fragment = courseIntroAdapter.getFragment(position);
                if (fragment instanceof ScrollableHelper.ScrollableContainer) {
                    mScrollLayout.getHelper().setCurrentScrollableContainer(
                            (ScrollableHelper.ScrollableContainer) fragment);
                }
            }
        });
        // Wires the first page's scroll container directly, since no tab selection has happened
        // yet.
        mViewpager.setCurrentItem(0);
        Fragment fragment = courseIntroAdapter.getFragment(0);
        if (fragment instanceof ScrollableHelper.ScrollableContainer) {
            mScrollLayout.getHelper().setCurrentScrollableContainer(
                    (ScrollableHelper.ScrollableContainer) fragment);
        }
    }

    private void startOutlineTimer() {
        // Starts after one second and then ticks every second. The filter itself adds 1000 to
        // currentTimeMillis on every tick, even with no outlines, and passes a tick only once the
        // current outline's end time has been reached. For example, index 0 ending 3000 ms after
        // the start time passes on the third tick.
        if (outlineTimer != null && !outlineTimer.isDisposed()) {
            outlineTimer.dispose();
        }
        outlineTimer = Flowable
                .interval(1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .compose(YxSchedulers.applySchedulers())
                .filter((Predicate<Long>) t -> {
                    currentTimeMillis += 1000;
                    if (courseOutlines == null || courseOutlines.size() == 0) {
                        return false;
                    }
                    return courseOutlines.get(currentOutlineIndex).getEndTime() <= currentTimeMillis;
                })
                .subscribeWith(new YxSubscriber<Long>() {
                    @Override
                    public void onValue(Long aLong) {
                        // Refreshes the outline tab with the session that just ended, then moves
                        // to the next one; after the last outline the timer disposes itself.
                        refreshOutlineFragment();
                        if (currentOutlineIndex < courseOutlines.size() - 1) {
                            currentOutlineIndex++;
                        } else {
                            dispose();
                        }
                    }
                });
        addDisposable(outlineTimer);
    }

    private void refreshOutlineFragment() {
        // Updates the outline tab only when its fragment exists and is attached; otherwise this
        // tick's update is skipped.
        Fragment fragment = courseIntroAdapter.getFragment(1);
        if (fragment instanceof CourseOutLineFragment && fragment.isAdded()) {
            ((CourseOutLineFragment) fragment).updateCurrentSession(currentOutlineIndex);
        }
    }

    private void bindCourseInfo() {
        GlideUtil.loadImage(this, courseDetail.getCover(), R.drawable.mycourse_defaultpic, mIvCourseIntroImg);
        CoursePriceHelper.calculatePrice(courseDetail, (price, originalPrice) -> {
            // A price string such as "0" or "0.00" parses to 0, which marks the course as free for
            // openPayment.
            isFree = Float.parseFloat(price) == 0;
            setPrice(price, originalPrice);
        });
        if (ShieldUtil.isShielded()) {
            showShieldSignUpState(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber());
        } else {
            showSignUpState(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber());
        }
        updateCustomServiceVisibility();
        // The countdown runs on the off-shelf time carried by the detail, not on the course start
        // or end time.
        startCountDown(courseDetail.getOffShelfCountDown());
        mTvCourseIntroTitle.setText(courseDetail.getName());
        mTvCourseIntroGrade.setText(courseDetail.getGrade());
        // A single session shows its start date together with its weekday and time range. Several
        // sessions show a start-to-end date range and hide the weekday and time rows.
        mTvCourseIntroDate.setText(courseDetail.getSessionCount() == 1 ? DateUtils.formatDate(courseDetail.getStartTime(), "MM月dd日")
                : DateUtils.formatDate(courseDetail.getStartTime(), "MM月dd日") + "-" + DateUtils.formatDate(courseDetail.getEndTime(), "MM月dd日"));
        mTvCourseIntroWeek.setText("周" + DateUtils.getChineseWeekday(courseDetail.getStartTime()));
        mTvCourseIntroWeek.setVisibility(courseDetail.getSessionCount() == 1 ? View.VISIBLE : View.GONE);
        mTvCourseIntroTime.setText(DateUtils.formatDate(courseDetail.getStartTime(), "HH:mm") + " ~ " + DateUtils.formatDate(courseDetail.getEndTime(), "HH:mm"));
        mTvCourseIntroTime.setVisibility(courseDetail.getSessionCount() == 1 ? View.VISIBLE : View.GONE);
        mTvCourseIntroName.setText(courseDetail.getTeacher().getLiveTeacherName());
        mTvCourseIntroSession.setText(courseDetail.getSessionCount() + "节课");
        mTvLiveCourseState.setText(shieldStatusText(courseDetail.getCourseStatusCopywriting()));

        //科目，只显示第一个字
        if (!courseDetail.getSubject().equals("其他")) {
            // For example, 数学 shows 数, while 其他 is kept whole.
            mTvCourseIntroSubject.setText(courseDetail.getSubject().substring(0, 1));
        } else {
            mTvCourseIntroSubject.setText(courseDetail.getSubject());
        }

    }

    @Override
    public void showCoupons(List<CourseCoupons> couponses) {
        // Only coupons kept by filterValidCoupons count. With none the tip is hidden; otherwise
        // the tip text is built from them, and a tap opens the red packet dialog with the same
        // list.
        List<CourseCoupons> courseCoupons = filterValidCoupons(couponses);
        if (ListUtils.isEmpty(courseCoupons)) {
            hideCouponTip();
        } else {
            RedpacketHelper.showRedpacketTip(mTvTipRedpacket, courseCoupons);
            mLlTipRedpacket.setVisibility(View.VISIBLE);
            mLlTipRedpacket.setOnClickListener(v -> {
                showRedPacketDialog(courseCoupons);
            });
        }
    }

    private void bindTextAd(AdData adData) {
        mTvTextAd.setText(adData.getText());
        mRlTextAd.setOnClickListener(v -> {
            // Opens whatever intent the ad presenter builds from the ad data; a null intent means
            // the tap does nothing.
            Intent intent = adPresenter.buildAdIntent(getContext(), adData);
            if (intent != null) {
                startActivity(intent);
            }
        });
    }

    private void pay() {
        // Shielded mode submits the payment request here with no study coin, an empty coupon and
        // debit-card flag 2, and the result returns through showPaymentsResult; otherwise
        // openPayment takes over. Separately, a parent client whose course has receive process 2
        // is sent to the mini program at the group target and path.
        BuyPathHelp.trackWithCurrent(this, "zbk_kcjs_ljbm_click");
        if (ShieldUtil.isShielded()) {
            UmengEvent.onEvent(this, "course_kcddzf_Bqrzf");
            BuyPathHelp.trackWithCurrent(this, "zbk_ddxq_qrzf_click");
            showProgress(getString(R.string.progressloading));
            VoSendPayReq vo = new VoSendPayReq();
            vo.setUseStudyCoin(UseStudyCoin.None.getValue());
            vo.setGoodNo(courseDetail.getGoodNo());
            vo.setGoodType(Good.LIVE_COURSE.getValue());
            vo.setIp(CommonUtils.getIpAddress());
            vo.setPayThrough(LivePref.getPayThrough());
            vo.setUseLiveCourseDebitCard(2);
            vo.setCouponId("");
            livePresenter.submitPayment(vo);
        } else {
            openPayment();
        }
        if (courseDetail != null && courseDetail.getReceiveCourseProcess() == 2 && HfsApp.getInstance().isParentClient()) {
            WXUtil.launchMiniProgram(getApplicationContext(), courseDetail.getGroupTarget(), courseDetail.getGroupPath());
        }
    }

    private void joinGroup(CourseDetail courseDetail) {
        // Only parent clients get the group dialog; other clients see a success toast. Process 2
        // returns early because pay already opened the mini program for that case. The dialog is
        // built once and reused, so its texts come from the first detail passed in.
        if (!HfsApp.getInstance().isParentClient()) {
            ToastUtils.showShortText(this, "您已购课成功");
            return;
        }
        if (courseDetail == null) {
            return;
        }
        if (courseDetail.getReceiveCourseProcess() == 2) {
            return;
        }
        EventBus.getDefault().post(new LivesPublicCourse());
        if (joinGroupDialog == null) {
            joinGroupDialog = new JoinGroupDialog.Builder(this)
                    .setMiniProgram(courseDetail.isGroupMiniProgram())
                    .setGroupTarget(courseDetail.getGroupTarget())
                    .setGroupPath(courseDetail.getGroupPath())
                    .setPopupTitle(courseDetail.getGroupPopupTitle())
                    .setPopupPic(courseDetail.getGroupPopupPic())
                    .setPopupContent(courseDetail.getGroupPopupContent())
                    .setPopupButtonText(courseDetail.getGroupPopupBtnContent())
                    .build();
        }
        joinGroupDialog.show(true);
    }

    @Override
    protected void showSignUpState(int totalNumShow, int studentNumShow) {
        super.showSignUpState(totalNumShow, studentNumShow);
        // In non-shielded mode the marketing row is shown along with the enrolled count, for
        // example 已有31人报名.
        marketingLl.setVisibility(View.VISIBLE);
        signUpNumTv.setText("已有" + studentNumShow + "人报名");
    }

    @Override
    protected void showShieldSignUpState(int totalNumShow, int studentNumShow) {
        super.showShieldSignUpState(totalNumShow, studentNumShow);
        marketingLl.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentsResult(PaymentsResult paymentsResult) {
        // Payments are submitted here only in shielded mode, so success redraws through the
        // shielded state with the count raised by one. The ReChargeEvent is posted only when an ad
        // id is set. On failure, the student client is told to receive the course from the parent
        // side.
        if (paymentsResult.isComplete()) {
            if (!TextUtils.isEmpty(adId)) {
                EventBus.getDefault().post(new ReChargeEvent("live"));
            }
            BuyPathHelp.trackWithCurrent(this, "wd_gmcg_self_in");
            UmengEvent.onEvent(this, "course_kcddzf_Pzfcg");
            joinGroup(courseDetail);
            courseDetail.setSignedUp(true);
            showShieldSignUpState(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber() + 1);
            UserInfoSPCache.setStayDialogShowTime(4);
        } else {
            if (HfsApp.getInstance().isStudentClient()) {
                ToastUtils.showShortText(this, "请到好分数家长端领取");
            } else {
                ToastUtils.showShortText(this, "领取失败");
            }
        }
    }

    @Override
    public void showCourseDetail(CourseDetail courseDetail) {
        showProgress(false);
        // courseDetail and currentTimeMillis are stored before the outline timer, the tabs and the
        // header read them.
        this.courseDetail = courseDetail;
        // When not opened from home, a video URL switches the play type to PLAY and builds the
        // player now. When opened from home, initView has already chosen the player.
        if (!fromHomePage) {
            if (!TextUtils.isEmpty(courseDetail.getVideoUrl())) {
                CourseInfo courseInfo = new CourseInfo();
                coursePlayType = CoursePlayType.PLAY.getValue();
                courseInfo.setUrl(courseDetail.getVideoUrl());
                courseInfo.setCoverUrl(courseDetail.getCover());
                courseInfo.setSign(courseDetail.isSignedUp());
                initPlayer(courseInfo);
            }
        }
        currentTimeMillis = courseDetail.getTimestamp();
        courseName = this.courseDetail.getName();
        startOutlineTimer();
        setupTabs();
        bindCourseInfo();
    }

    @Override
    public void showCourseConflict(CourseConflict conflict) {
        // A null result returns before the progress dialog is dismissed.
        if (conflict == null) {
            return;
        }
        dismissProgress();
        // On a conflict, a dialog asks whether to go on: 继续 calls pay, and cancel or back only
        // logs an event. With no conflict, pay runs directly.
        if (conflict.isHasConflict()) {
            DialogUtil.createMessageAlertBuilder(this, ShieldUtil.isShielded() ? R.string.shied_conflict_tip : R.string.conflict_tip, "课程冲突")
                    .setPositiveButton("继续", (dialog, which) -> {
                        UmengEvent.onEvent(this, "course_kczy_kccttk_Bjx");
                        pay();
                    })
                    .setOnCancelListener((DialogInterface.OnCancelListener) dialog -> UmengEvent.onEvent(this, "course_kczy_kccttk_Bqx"))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        } else {
            pay();
        }
    }

    @Override
    public void showAdLoadFailed(int adId) {
        // Slot 603 is the text ad and 604 the image ad; any other id is ignored.
        switch (adId) {
            case 603:
                mRlTextAd.setVisibility(View.GONE);
                break;
            case 604:
                adImageShown = false;
                mIvImageAd.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAds(List<AdData> adDatas, int adId) {
        // An empty list is treated as a failed load, and only the first entry of each slot is
        // used.
        if (ListUtils.isEmpty(adDatas)) {
            showAdLoadFailed(adId);
            return;
        }
        switch (adId) {
            case 603:
                mRlTextAd.setVisibility(View.VISIBLE);
                bindTextAd(adDatas.get(0));
                break;
            case 604:
                loadImageAd(adDatas.get(0));
                break;
            default:
                break;
        }
    }

    private void loadImageAd(AdData adData) {
        // Visibility follows the Glide result: the ad is shown and flagged only when the image is
        // ready. Returning false lets Glide still apply the result to the view.
        GlideUtil.loadImageWithListener(this, adData.getPicUrl(), mIvImageAd, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mIvImageAd.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mIvImageAd.setVisibility(View.VISIBLE);
                adImageShown = true;
                return false;
            }
        });
        mIvImageAd.setOnClickListener(v -> {
            Intent intent = adPresenter.buildAdIntent(getContext(), adData);
            if (intent != null) {
                startActivity(intent);
            }
        });
    }

    private void initPlayer(CourseInfo courseInfo) {

        // Sets the header image height to 16:9 of the screen width; for example, 1080 px wide
        // gives 607 px. With play type NO only the title fade is wired; otherwise a
        // CourseLiveHelper is created, and its callbacks move the player between the header, the
        // small window and full screen.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvCourseIntroImg.getLayoutParams();
        layoutParams.height = Utils.getScreenWidth(getApplication()) * 9 / 16;
        mIvCourseIntroImg.setLayoutParams(layoutParams);
        if (coursePlayType == CoursePlayType.NO.getValue()) {
            mScrollLayout.setOnScrollListener((currentY, maxY) -> {
                // scale reaches 1 at half of maxY. For example, currentY 100 of maxY 400 gives
                // 0.5, a half blend, and from 200 on the end colours and dark icons hold.
                float scale = (float) currentY * 2 / maxY;
                mTitle.setBackgroundColor(updateTitleColor(titleStartColor, titleDarkBackColor, scale));
                mTitle.getTitleView().setTextColor(updateTitleColor(titleStartColor, titleTextColor, scale));
            });
        } else {
            courseLiveHelper = new CourseLiveHelper(this);
            courseLiveHelper.init(coursePlayType, courseInfo, new CourseLiveHelper.CallInterface() {
                @Override
                public void onScreenChanged(boolean smallScreen) {
                    // Returning to the small screen moves the player back into the header and
                    // forces portrait. Full screen moves it into fullPlayerLayout and forces
                    // landscape.
                    if (smallScreen) {
                        fullPlayerLayout.setVisibility(View.GONE);
                        courseLiveHelper.switchFullScreen(fullPlayerLayout, mLlTopContainer, false);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        fullPlayerLayout.setVisibility(View.VISIBLE);
                        fullPlayerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                        courseLiveHelper.switchFullScreen(mLlTopContainer, fullPlayerLayout, true);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // The sign-up overlay is offered only once the detail has loaded and the
                        // course is not signed up.
                        if (courseDetail != null && !isSignedUp()) {
                            fullSignupButton.setOnClickListener(v -> {
                                if (ShieldUtil.isShielded()) {
                                    onReceiveClick();
                                } else {
                                    onSignUpClick();
                                }
                                // Playback stops and portrait is restored right away, but release
                                // is deferred by 600 ms through the header container's handler.
                                courseLiveHelper.stop();
                                fullPlayerLayout.setVisibility(View.GONE);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mLlTopContainer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        courseLiveHelper.release();
                                    }
                                }, 600L);
                            });
                            fullCloseIcon.setOnClickListener(v -> {
                                try {
                                    fullPlayerLayout.removeView(fullSignupView);
                                } catch (Exception ignored) {
                                }
                            });
                            // The view is added only when it has no parent, because adding a view
                            // that already has one throws, and full screen can be entered
                            // repeatedly.
                            if (fullSignupView.getParent() == null) {
                                fullPlayerLayout.addView(fullSignupView);
                            }
                        }
                    }

                }

                @Override
                public void onPrepared() {
                    // View changes are posted to the UI thread. From here on, scrollReady lets the
                    // scroll listener move the player.
                    CourseIntroductionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollReady = true;
                            courseLiveHelper.switchSmallWindow(null, mLlTopContainer, false);
                            courseLiveHelper.start();
                        }
                    });
                }

                @Override
                public void onSmallWindowClosed() {
                    smallPlayerLayout.setVisibility(View.GONE);
                    smallCloseIcon.setVisibility(View.GONE);
                    courseLiveHelper.pause();

                }
            });
            mScrollLayout.setOnScrollListener((currentY, maxY) -> {
                //标题动画状态
                float scale = (float) currentY * 2 / maxY;
                mTitle.setBackgroundColor(updateTitleColor(titleStartColor, titleDarkBackColor, scale));
                mTitle.getTitleView().setTextColor(updateTitleColor(titleStartColor, titleTextColor, scale));
                //创建小窗口状态
                if (!scrollReady) {
                    return;
                }
                // The threshold is the header height minus 44dp and 20 px. For example, a 600 px
                // header at 3x density gives 600 - 132 - 20 = 448, so scrolling past 448 moves the
                // player into the small window.
                if (currentY > mLlHeader.getHeight() - CommonUtils.dp2px(44f) - 20) {
                    if (!topBarPinned) {
                        //小窗口播放
                        topBarPinned = true;
                        // Visibility changes only when switchSmallWindow reports that the move
                        // succeeded, and the same applies to moving back.
                        if (courseLiveHelper.switchSmallWindow(mLlTopContainer, smallPlayerLayout, true)) {
                            smallCloseIcon.setVisibility(View.VISIBLE);
                            smallPlayerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (topBarPinned) {
                    //关闭小窗口播放
                    topBarPinned = false;
                    if (courseLiveHelper.switchSmallWindow(smallPlayerLayout, mLlTopContainer, false)) {
                        smallPlayerLayout.setVisibility(View.GONE);
                        smallCloseIcon.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    //滑动时隐藏图片广告，抬起后再显示
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (adImageShown) {
                    mIvImageAd.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (adImageShown) {
                    mIvImageAd.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
        // Every event still goes to super, so hiding the ad never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 按滚动比例计算标题栏颜色，并切换标题栏图标
     */
    protected int updateTitleColor(int startColor, int endColor, float fraction) {
        // At or below 0 and at or above 1 the icons are also swapped. In between only the colour
        // is blended; for example, 0.25 lands a quarter of the way from the start colour to the
        // end colour.
        if (fraction <= 0) {
            mTitle.getRightIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.live_icon_share));
            mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.live_icon_back));
            return startColor;
        } else if (fraction >= 1) {
            mTitle.getRightIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_icon_share_black));
            mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.title_icon_back_default_gray));
            return endColor;
        }
        return (int) argbEvaluator.evaluate(fraction, startColor, endColor);
    }

    private void setupLayoutTransition() {
        // Children added to mRlContaincer slide in from 84dp to the right, and removed children
        // slide out by the same distance, each using the transition's default duration.
        LayoutTransition transition = new LayoutTransition();
        mRlContaincer.setLayoutTransition(transition);
        // add
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(null, "translationX",
                new float[]{CommonUtils.dp2px(84) + 0, 0f})
                .setDuration(transition.getDuration(LayoutTransition.APPEARING));
        transition.setAnimator(LayoutTransition.APPEARING, transAnim);
        // remove
        transAnim = ObjectAnimator.ofFloat(null, "translationX", 0f, CommonUtils.dp2px(84) + 0)
                .setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, transAnim);
    }

    @Override
    public void showCombinationDetail(CombinationCourseDetail combinationCourseDetail) {

    }

    @Override
    public long getCurrentTime() {
        // Falls back to device time when no server timestamp is known yet and stores it, so later
        // calls and the outline timer continue from that value.
        if (currentTimeMillis == 0) {
            currentTimeMillis = System.currentTimeMillis();
        }
        return currentTimeMillis;
    }
}
