/*
 * Shows a live course's detail page: it loads the course detail, red packets and two ad slots
 * through presenters, then fills the header, a three-tab pager and the price and enroll controls.
 * Once the detail arrives, a timer advances a clock seeded from the server timestamp and moves the
 * outline tab's highlight each time a lesson ends. Enrolling first checks for schedule conflicts.
 * In shield mode it then sends a pay order directly; otherwise it opens an order page, and success
 * events mark the course as signed up. When playType is nonzero, a video helper plays in the
 * header, moves to a small floating container once the header scrolls away, and can switch to a
 * landscape full-screen container.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import com.gensee.vod.VodSite;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.button.YxButton;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.utils.BossStatisticsUtils;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.hfs.view.MixtureTextView;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.R2;
import com.allalix.live.gensee.adapter.CourseIntroductionAdapter;
import com.allalix.live.gensee.base.CourseListener;
import com.allalix.live.gensee.base.LiveOrderBaseActivity;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.live.gensee.entity.CourseInfo;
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
import com.allalix.log.LogUtils;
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
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseConflict;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.LiveTeacher;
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

@Route(path = "/live/test/activity/course_intro")
public class CourseIntroductionTestActivity extends BaseCourseIntroductionActivity implements AdContract.View, CourseListener, LiveContract.LiveCourseIntroView {


    @BindView(R2.id.ll_header)
    LinearLayout mLlHeader;
    @BindView(R2.id.tabs)
    TabLayout mTabs;
    @BindView(R2.id.viewpager)
    ViewPager mViewpager;
    @BindView(R2.id.iv_course_intro_img)
    ImageView mIvCourseIntroImg;
    @BindView(R2.id.tv_course_intro_date)
    TextView mTvCourseIntroDate;
    @BindView(R2.id.tv_course_intro_week)
    TextView mTvCourseIntroWeek;
    @BindView(R2.id.tv_course_intro_time)
    TextView mTvCourseIntroTime;
    @BindView(R2.id.tv_course_intro_name)
    TextView mTvCourseIntroName;
    @BindView(R2.id.tv_course_intro_subject)
    TextView mTvCourseIntroSubject;
    @BindView(R2.id.tv_course_intro_grade)
    TextView mTvCourseIntroGrade;
    @BindView(R2.id.tv_course_intro_session)
    TextView mTvCourseIntroSession;
    @BindView(R2.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R2.id.ll_tip_redpacket)
    LinearLayout mLlTipRedpacket;
    @BindView(R2.id.tv_live_course_state)
    TextView mTvLiveCourseState;
    @BindView(R2.id.tv_tip_redpacket)
    TextView mTvTipRedpacket;
    @BindView(R2.id.iv_image_ad)
    ImageView mIvImageAd;
    @BindView(R2.id.rl_text_ad)
    RelativeLayout mRlTextAd;
    @BindView(R2.id.tv_text_ad)
    TextView mTvTextAd;
    @BindView(R2.id.tv_course_intro_title)
    MixtureTextView mTvCourseIntroTitle;

    @BindView(R2.id.rl_containaer)
    RelativeLayout mRlContaincer;

    @BindView(R2.id.receive)
    TextView mTvReceive;
    @BindView(R2.id.scroll_layout)
    ScrollableLayout mScrollLayout;
    @BindView(R2.id.fl_container)
    LinearLayout mLlTopContainer;
    @BindView(R2.id.no_network_icon)
    ImageView mIvNoNetworkIcon;
    /**
     * Small floating container that takes the video once the header has scrolled past its
     * threshold.
     */
    private RelativeLayout smallContainer;
    /**
     * Landscape container; it holds both the video and the inflated signup overlay while full
     * screen is active.
     */
    private RelativeLayout fullContainer;
    private ImageView closeSmallButton;
    /**
     * Signup overlay inflated once in initViews and re-added to fullContainer on each entry into
     * full screen.
     */
    private View fullSignupView;
    private TextView tipFullText;
    private ImageView closeFullButton;
    private YxButton startButton;
    /**
     * True while the video sits in smallContainer. The scroll listener swaps containers only when
     * this flag changes, so each threshold crossing moves the video once, not on every scroll
     * event.
     */
    private boolean headerPinned;

    /**
     * Null until showCourseDetail runs, so every method that reads it assumes the detail has
     * already loaded.
     */
    private CourseDetail courseDetail;
    private LiveCourseIntroPresenter presenter;
    private AdPresenter adPresenter;
    private long pageStartTime;
    ArrayList<BaseFragment> fragments;
    List<String> tabTitles;
    private CourseIntroductionAdapter pagerAdapter;
    /**
     * Clock in milliseconds, seeded from the server timestamp in showCourseDetail and advanced
     * 1000 ms per timer emission. Lesson end checks and isCourseOngoing compare against it instead
     * of the device time.
     */
    long currentTime = 0;
    List<CourseOutline> outlines;
    /**
     * Index of the first outline that has not yet ended at currentTime; the countdown subscriber
     * moves it forward.
     */
    int outlineIndex;
    Disposable timerDisposable;
    /**
     * Set only after the image ad has actually loaded, so dispatchTouchEvent never reveals an ad
     * that failed or never arrived.
     */
    private boolean adImageShown = false;

    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    protected int transparentColor = 0x00000000;
    /**
     * Start and end colours for the title bar blend; they are filled from resources in initViews.
     */
    protected int titleStartColor = 0;
    protected int titleEndColor = 0;
    protected int titleTextEndColor=0;
    /**
     * Zero means the static cover image is shown; any other value builds the video helper in
     * initViews.
     */
    private int playType = 0;
    /**
     * Lets onResume apply the initial transparent title styling only on the first resume, so
     * returning to a scrolled page keeps its current colours.
     */
    private boolean firstResume = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_introduction_test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutTransition();
        BossStatisticsUtils.reportCourseEvent("zbk_kcjs_self_in", courseId);
        BossStatisticsUtils.reportCourseEvent("kc_zbk_kcjs_show", courseId);
        if (!TextUtils.isEmpty(adId)){
            BossStatisticsUtils.reportAdEvent("zbk_kcjs_self_show",adId);
        }
        adPresenter = new AdPresenter(this);
        presenter = new LiveCourseIntroPresenter(this);
        loadCourseData();
    }
    /**
     * Built only when playType is nonzero, so onDestroy checks it for null before releasing it.
     */
    private CourseLiveHelper liveHelper;

    @Override
    protected void initViews() {
        transparentColor = ContextCompat.getColor(this, R.color.transparent);
        titleStartColor = transparentColor;
        titleTextEndColor = ContextCompat.getColor(this, R.color.c12);
        titleEndColor = ContextCompat.getColor(this, R.color.c01);
        smallContainer = (RelativeLayout) findViewById(R.id.rl_small);
        closeSmallButton = (ImageView) findViewById(R.id.iv_close);
        fullContainer = (RelativeLayout) findViewById(R.id.rl_full);
        mTitle.getBottomView().setVisibility(View.GONE);
        // Creates the share helper lazily on first tap and reuses it afterwards.
        mTitle.getRightIconView().setOnClickListener(view -> {
            UmengEvent.onEvent(this, "course_kczy_Bfx");
            if (shareUtils == null) {
                shareUtils = new YxShareUtils(this);
            }
            shareUtils.showSharePanel(
                    shareMedia -> {
                        String shareUrl;
                        // The two WEIXIN targets get a dedicated course link. Every other target
                        // uses the H5 share page, with type 1 for the student client and 2
                        // otherwise.
                        if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            shareUrl = String.format("https://share-wechat.example/%1$s/course?cid=%2$s", "official", courseId);
                        } else {
                            shareUrl = String.format(Constants.buildUrl("liveShare.html?cid=%1$s&type=%2$s"),
                                    courseId, HfsApp.getInstance().isStudentClient() ? 1 : 2);
                        }
                        shareUtils.shareWeb("名师课程在家学，快速突破重难点", courseName, R.drawable.share_app_icon, shareUrl);
                    }
            );
        });
        fullSignupView = LayoutInflater.from(this).inflate(R.layout.layout_full_signup, fullContainer, false);
        tipFullText = (TextView) fullSignupView.findViewById(R.id.tv_tip_full);
        closeFullButton = (ImageView) fullSignupView.findViewById(R.id.iv_close_full);
        startButton = (YxButton) fullSignupView.findViewById(R.id.btn_start);

        if (ShieldUtil.isShieldMode()) {
            tipFullText.setText(getString(R.string.tip_full_student));
        } else {
            tipFullText.setText(getString(R.string.tip_full_parent));
        }

        playType = CoursePlayType.CCLIVE.getValue();
        // Initialises the VOD SDK with a callback that ignores its result.
        VodSite.init(this, (type, ret, msg) -> {
        });
        if (playType == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvCourseIntroImg.getLayoutParams();
            // Sets the cover height to 9/16 of the screen width; for example, 1080 px wide gives
            // 607 px (integer division).
            layoutParams.height = Utils.getScreenWidth(getApplication()) * 9 / 16;
            mIvCourseIntroImg.setLayoutParams(layoutParams);
            mScrollLayout.setOnScrollListener((y, maxY) -> {
                // Passing 2y/maxY as the fraction reaches the full colour at half of the scroll
                // range. For example, with maxY 600, y 150 gives 0.5, an even blend, and any y of
                // 300 or more gives titleEndColor.
                mTitle.setBackgroundColor(updateTitleBar(transparentColor, titleEndColor, 2f * y / maxY));
                mTitle.getTitleView().setTextColor(updateTitleBar(transparentColor, titleTextEndColor, 2f * y / maxY));
            });
        } else {
            mIvCourseIntroImg.setVisibility(View.GONE);
            liveHelper = new CourseLiveHelper(this);
            CourseInfo courseInfo = new CourseInfo();
            liveHelper.init(playType, courseInfo, new CourseLiveHelper.CallInterface() {
                @Override
                public void onPrepared() {
                    // Posted to the UI thread because onPrepared may be called from the player's
                    // thread and the container switch touches views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            liveHelper.switchVideoContainer(null, mLlTopContainer, false);
                            liveHelper.startPlay();
                        }
                    });
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onFullScreenToggle(boolean isFullScreen) {
                    // When the flag is true, the video goes back to the header container and the
                    // screen returns to portrait. When it is false, the video moves into
                    // fullContainer, sized to fill its parent, in landscape.
                    if (isFullScreen) {
                        fullContainer.setVisibility(View.GONE);
                        liveHelper.switchFullScreen(fullContainer, mLlTopContainer, false);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        fullContainer.setVisibility(View.VISIBLE);
                        fullContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        liveHelper.switchFullScreen(mLlTopContainer, fullContainer, true);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        // Buying from full screen starts enrollment and then leaves full screen
                        // the same way as the toggle above, so the order or conflict dialog shows
                        // in portrait.
                        startButton.setOnClickListener(view -> {
                            LogUtils.error("购买课程");
                            onEnrollClicked();
                            fullContainer.setVisibility(View.GONE);
                            liveHelper.switchFullScreen(fullContainer, mLlTopContainer, false);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        });
                        closeFullButton.setOnClickListener(view -> {
                            // Closing only removes the signup overlay; the video stays in full
                            // screen.
                            try {
                                fullContainer.removeView(fullSignupView);
                            } catch (Exception e) {
                                LogUtils.error(e.getMessage());
                            }
                        });
                        // Removing before adding keeps the overlay attached only once, since
                        // addView on a view that already has a parent throws
                        // IllegalStateException.
                        fullContainer.removeView(fullSignupView);
                        fullContainer.addView(fullSignupView);
                    }
                }
            });
            mScrollLayout.setOnScrollListener((y, maxY) -> {
                mTitle.setBackgroundColor(updateTitleBar(transparentColor, titleEndColor, 2f * y / maxY));
                mTitle.getTitleView().setTextColor(updateTitleBar(transparentColor, titleTextEndColor, 2f * y / maxY));
                // The threshold is the header height minus the 44 dp title and 20 px. For example,
                // a 600 px header at 3x density (44 dp = 132 px) pins once y exceeds 448.
                if (y > mLlHeader.getHeight() - CommonUtils.dpToPx(44f) - 20) {//吸顶头头处理
                    if (!headerPinned) {
                        headerPinned = true;
                        liveHelper.switchVideoContainer(mLlTopContainer, smallContainer, true);
                        closeSmallButton.setVisibility(View.VISIBLE);
                        smallContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headerPinned) {
                        headerPinned = false;
                        liveHelper.switchVideoContainer(smallContainer, mLlTopContainer, false);
                        smallContainer.setVisibility(View.GONE);
                        closeSmallButton.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Extra height equal to the 44 dp title bar, matching the title height subtracted in the
        // pinning threshold.
        mScrollLayout.setExtraHeight(CommonUtils.dpToPx(44f));
        // Hides the floating player without resetting headerPinned, so it reappears only after
        // scrolling back above the threshold and past it again.
        closeSmallButton.setOnClickListener(view -> {
            smallContainer.setVisibility(View.GONE);
            closeSmallButton.setVisibility(View.GONE);
        });
    }

    private void initLayoutTransition() {
        // Runs after super.onCreate because mRlContaincer must already be non-null here.
        // Transition types 2 and 3 are APPEARING and DISAPPEARING: added children slide in from 84
        // dp to the right, and removed children slide back out to it, each using the transition's
        // default duration for that type.
        LayoutTransition transition = new LayoutTransition();
        mRlContaincer.setLayoutTransition(transition);
        transition.setAnimator(2, ObjectAnimator.ofFloat(null, "translationX", CommonUtils.dpToPx(84f), 0).setDuration(transition.getDuration(2)));
        transition.setAnimator(3, ObjectAnimator.ofFloat(null, "translationX", 0, CommonUtils.dpToPx(84f)).setDuration(transition.getDuration(3)));
    }

    private void setupViewPager() {
        // The fragments and titles are created once and reused, but a new adapter is set on every
        // call. Index 0 is the introduction, 1 the outline (updateOutlinePosition relies on this)
        // and 2 the teacher.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(CourseIntroductionFragment.newInstance(courseDetail));
            LiveTeacher teacher = courseDetail.getTeacher();
            fragments.add(CourseOutLineFragment.newInstance(courseDetail, courseId, teacher));
            fragments.add(CourseTeacherIntroductionFragment.newInstance(teacher));
            tabTitles = new ArrayList<>();
            tabTitles.add("课程介绍");
            tabTitles.add("课程大纲");
            tabTitles.add("老师介绍");

        }
        pagerAdapter = new CourseIntroductionAdapter(getSupportFragmentManager(), fragments, tabTitles);

        mViewpager.setAdapter(pagerAdapter);
        mTabs.setupWithViewPager(mViewpager);
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reports a tab-specific event for positions 0 to 2, then points the scrollable
                // layout at the selected fragment so the header collapses in step with that page's
                // own scrolling.
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        UmengEvent.onEvent(CourseIntroductionTestActivity.this, "course_kczy_Bkcjs");
                        break;
                    case 1:
                        UmengEvent.onEvent(CourseIntroductionTestActivity.this, "course_kczy_Bkcdg");
                        break;
                    case 2:
                        UmengEvent.onEvent(CourseIntroductionTestActivity.this, "course_kczy_Blsjs");
                        break;
                    default:
                        break;
                }
                LogUtils.debug("----onPageSelected-" + position);
                mViewpager.setCurrentItem(position);
                Fragment fg = pagerAdapter.getItem(position);
                if (fg instanceof ScrollableHelper.ScrollableContainer) {
                    mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fg);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Page 0 is registered as the scroll container up front, because selecting the first tab
        // programmatically may not fire the listener.
        mViewpager.setCurrentItem(0);
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment instanceof ScrollableHelper.ScrollableContainer) {
            mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragment);
        }
    }

    /**
     * Starts four independent requests. The course detail result arrives in showCourseDetail, red
     * packets in getRedPacketListSucc or showNoRedPacket, and ads 603 (text) and 604 (image) in
     * updateAds or getAdsFail. Red packets are skipped in shield mode.
     */
    private void loadCourseData() {
        showProgress(true);
        presenter.loadCourseDetail(courseId);
        if (!ShieldUtil.isShieldMode()) {
            presenter.loadRedPackets(Good.LIVE_COURSE.getValue(), courseId);
        }
        adPresenter.loadAds(603);
        adPresenter.loadAds(604);
    }

    @Override
    protected boolean checkSignedUp() {
        // Requires courseDetail to be loaded; it is null before showCourseDetail runs.
        return courseDetail.isSignedUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the start of this visible period; onPause reports the elapsed stay from it.
        pageStartTime = System.currentTimeMillis();
        if (firstResume) {
            mTitle.setBackgroundColor(updateTitleBar(transparentColor, titleEndColor, 0f));
            mTitle.getTitleView().setTextColor(updateTitleBar(transparentColor, titleEndColor, 0f));
            mTitle.getRightIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.live_icon_share));
            mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.live_icon_back));
            firstResume = false;
        }
    }

    /**
     * Blends two colours by f and, as a side effect, switches the title icons at the ends of the
     * range. At f of 0 or below, it returns startColor with the light share and back icons. At f
     * of 1 or above, it returns endColor with the dark icons. In between, it interpolates with
     * ArgbEvaluator and leaves the icons as they were.
     */
    protected int updateTitleBar(int startColor, int endColor, float f) {
        if (f <= 0) {
            mTitle.getRightIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.live_icon_share));
            mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.live_icon_back));
            return startColor;
        } else if (f >= 1) {
            mTitle.getRightIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nav_icon_share_black));
            mTitle.getLeftIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.title_icon_back_default_gray));
            return endColor;
        }
        return (Integer) argbEvaluator.evaluate(f, startColor, endColor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stay time is the span since the matching onResume, so each visible period is reported
        // separately.
        BossStatisticsUtils.reportCourseStay("zbk_kcjs_self_stay", courseId, System.currentTimeMillis() - pageStartTime);
    }

    @Override
    protected void onDestroy() {
        // Releases the video helper when it exists, dismisses any join-group dialog so the window
        // is not leaked, and clears the recorded purchase path.
        super.onDestroy();
        if (liveHelper != null) {
            liveHelper.release();
        }
        if (joinGroupDialog != null) {
            joinGroupDialog.dismiss();
        }
        BuyPathHelp.getInstance().clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a finger moves, the loaded image ad is hidden so it does not cover the content
        // being scrolled, and it comes back on release. Every event is still passed on to the
        // normal dispatch.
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
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        // A live-course purchase marks the course as signed up and shows the student count one
        // higher than the loaded value. RESULT_OK tells the calling screen that enrollment
        // changed.
        if (TextUtils.equals(event.getType(), "live")) {//直播课报名成功事件
            courseDetail.setSignedUp(true);
            if (ShieldUtil.isShieldMode()) {
                updateShieldStudentCount(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber() + 1);
            } else {
                updateStudentCount(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber() + 1);
            }
            setResult(RESULT_OK);
        }
        if (TextUtils.equals(event.getType(), "vip")) {
            onVipRecharged();
        }
    }

    @Override
    protected boolean isCourseOngoing() {
        // Uses the timer-advanced server clock, so the answer changes as the page stays open.
        return courseDetail.getEndTime() > currentTime;
    }

    @Override
    protected void onSignedUpClicked() {
        UmengEvent.onEvent(this, "course_kczy_Bbmkhf");
        UmengEvent.onEvent(this, "course_kczy_Bybm");
        BossStatisticsUtils.reportCourseEvent("zbk_kcjs_ybmqkk_click", courseId);
        Intent intent = new Intent(this, CourseHomePageActivity.class);
        intent.putExtra("extra_courseid", courseId);
        startActivity(intent);
    }

    @Override
    protected void onEnrollClicked() {
        BossStatisticsUtils.reportCourseEvent("kc_kcjs_ljbm_click", courseId);
        UmengEvent.onEvent(this, "course_kczy_Bljbm");
        if (outlines != null && outlines.size() > 0) {
            showProgress("检查课节中~~~");
            presenter.checkCourseConflict(courseId);
        } else {
            Toast.makeText(this, "未获取到课节信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onReceiveClicked() {
        UmengEvent.onEvent(this, "course_kczy_Bbmkhf");
        UmengEvent.onEvent(this, "course_kczy_Bybm");
        BossStatisticsUtils.reportCourseEvent("zbk_kcjs_ylqkk_click", courseId);
        Intent intent = new Intent(this, CourseHomePageActivity.class);
        intent.putExtra("extra_courseid", courseId);
        startActivity(intent);
    }

    @Override
    protected void onEnrollCheckClicked() {
        BossStatisticsUtils.reportCourseEvent("kc_kcjs_ljbm_click", courseId);
        UmengEvent.onEvent(this, "course_kczy_Bljbm");
        if (outlines != null && outlines.size() > 0) {
            showProgress("检查课节中~~~");
            presenter.checkCourseConflict(courseId);
        } else {
            Toast.makeText(this, "未获取到课节信息", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void setOutlines(List<CourseOutline> outlines) {
        this.outlines = outlines;
        if (outlines != null && outlines.size() > 0) {
            // stop at the first outline that has not ended yet
            for (int i = 0; i < outlines.size(); i++) {
                CourseOutline outline = outlines.get(i);
                outlineIndex = i;
                if (outline.getEndTime() > currentTime) {
                    break;
                }
            }
        }
    }

    @Override
    public long getCurrentTime() {
        // Lazily falls back to device time when no server timestamp has been set yet; once set,
        // the value is shared with the timer.
        if (currentTime == 0) {
            currentTime = System.currentTimeMillis();
        }
        return currentTime;
    }

    private void startCountdown() {
        // Disposes any running timer so repeated detail loads do not stack timers that each add
        // 1000 ms.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        timerDisposable = Flowable.a(1L, TimeUnit.SECONDS)
                .c((Predicate<Long>) count -> {
                    currentTime += 1000;
                    LogUtils.debug("---mCurrentTime:" + currentTime + " isMainThread:" + isCurrentlyOnMainThread() + " index:" + outlineIndex + " count:" + count);
                    if (outlines == null || outlines.size() == 0) {
                        return false;
                    }
                    return outlines.get(outlineIndex).getEndTime() <= currentTime;
                })
                .a(YxSchedulers.applySchedulers())
                .e(new YxSubscriber<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        LogUtils.debug("---subscribe " + isCurrentlyOnMainThread() + aLong + "---" + outlineIndex);
                        // The fragment receives the index of the lesson that has just ended before
                        // the index moves on. At the last lesson, the subscription is disposed so
                        // no further checks happen.
                        updateOutlinePosition();
                        if (outlineIndex < outlines.size() - 1) {
                            outlineIndex++;
                        } else {
                            dispose();
                        }
                    }
                });
        // Registered with the base activity's disposable tracking as well as kept in
        // timerDisposable for restarts.
        addDisposable(timerDisposable);
    }

    private void updateOutlinePosition() {
        // Page 1 is the outline fragment. The update is skipped until that fragment is attached,
        // so early ticks are dropped rather than touching a detached fragment.
        Fragment outlineFragment = pagerAdapter.getItem(1);
        if (outlineFragment instanceof CourseOutLineFragment && outlineFragment.isAdded()) {
            ((CourseOutLineFragment) outlineFragment).updatePosition(outlineIndex);
        }
    }

    @Override
    public void showCourseDetail(CourseDetail courseDetail) {
        // The order matters: currentTime must be seeded from the server timestamp before the timer
        // starts, and the pager and bindings read the courseDetail just stored.
        showProgress(false);
        this.courseDetail = courseDetail;
        currentTime = this.courseDetail.getTimestamp();
        courseName=this.courseDetail.getName();
        startCountdown();
        setupViewPager();
        bindCourseDetail();
    }

    private void bindCourseDetail() {
        GlideUtil.loadWithPlaceholder(this, courseDetail.getCover(), R.drawable.mycourse_defaultpic, mIvCourseIntroImg);

        // The price helper returns the selling and original prices through the callback into
        // showPrice.
        CoursePriceHelper.calculatePrice(courseDetail, (price, originPrice) -> showPrice(price, originPrice));
        if (ShieldUtil.isShieldMode()) {
            updateShieldStudentCount(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber());
        } else {
            updateStudentCount(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber());
        }
        if (courseDetail.isSignedUp()) {
            mTvLiveDeadline.setVisibility(View.GONE);
        } else {
            mTvLiveDeadline.setVisibility(View.VISIBLE);
            // formatCountDown may return null, and the visibility is then set a second time, so a
            // null countdown hides the label even in the unsigned case.
            mTvLiveDeadline.setText(Utils.formatCountDown(courseDetail.getOffShelfCountDown()));
            mTvLiveDeadline.setVisibility(Utils.formatCountDown(courseDetail.getOffShelfCountDown()) == null ? View.GONE : View.VISIBLE);
        }
        mTvCourseIntroTitle.setText(courseDetail.getName());
        mTvCourseIntroGrade.setText(courseDetail.getGrade());
        // A single-session course shows one date plus its weekday and time range. A multi-session
        // course shows a start-to-end date range and hides the weekday and time.
        mTvCourseIntroDate.setText(courseDetail.getSessionCount() == 1 ? DateUtils.format(courseDetail.getStartTime(), "MM月dd日") :
                DateUtils.format(courseDetail.getStartTime(), "MM月dd日") + "-" + DateUtils.format(courseDetail.getEndTime(), "MM月dd日"));
        mTvCourseIntroWeek.setText("周" + DateUtils.getWeekDay(courseDetail.getStartTime()));
        mTvCourseIntroWeek.setVisibility(courseDetail.getSessionCount() == 1 ? View.VISIBLE : View.GONE);
        mTvCourseIntroTime.setText(DateUtils.format(courseDetail.getStartTime(), "HH:mm") + " ~ "
                + DateUtils.format(courseDetail.getEndTime(), "HH:mm"));
        mTvCourseIntroTime.setVisibility(courseDetail.getSessionCount() == 1 ? View.VISIBLE : View.GONE);
        mTvCourseIntroName.setText(courseDetail.getTeacher().getLiveTeacherName());
        mTvCourseIntroSession.setText(courseDetail.getSessionCount() + "节课");
        mTvLiveCourseState.setText(courseStatusText(courseDetail.getCourseStatusCopywriting()));
        // Any subject other than "其他" is shortened to its first character, for example "数学"
        // becomes "数"; "其他" is shown in full.
        if (!courseDetail.getSubject().equals("其他")) {
            mTvCourseIntroSubject.setText(courseDetail.getSubject().substring(0, 1));
        } else {
            mTvCourseIntroSubject.setText(courseDetail.getSubject());
        }
    }

    /**
     * The original price is drawn with strikethrough and a "￥" prefix, and is hidden when the
     * helper gives no original price.
     */
    private void showPrice(String price, String orignPrice) {
        setPriceText(price, mTvMoney0);
        mTvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (TextUtils.isEmpty(orignPrice)) {
            mTvMoney1.setVisibility(View.GONE);
        } else {
            mTvMoney1.setVisibility(View.VISIBLE);
            mTvMoney1.setText("￥" + orignPrice);
        }
    }

    @Override
    public void setCourseConflict(CourseConflict courseConflict) {
        // A null result returns right away.
        if (courseConflict == null) {
            return;
        }
        dismissProgress();
        // On a conflict, the user must confirm "继续" before buying; cancelling only reports an
        // event. Without a conflict, the purchase starts at once.
        if (courseConflict.isHasConflict()) {
            DialogUtil.createDialog(this, ShieldUtil.isShieldMode() ? R.string.shied_conflict_tip : R.string.conflict_tip, "课程冲突")
                    .setPositiveButton("继续", (dialog, which) -> {
                        UmengEvent.onEvent(this, "course_kczy_kccttk_Bjx");
                        startPurchase();
                    })
                    .setOnCancelListener((DialogInterface.OnCancelListener) dialog -> UmengEvent.onEvent(this, "course_kczy_kccttk_Bqx"))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        } else {
            startPurchase();
        }
    }

    private void startPurchase() {
        BuyPathHelp.recordPath(this, "zbk_kcjs_ljbm_click");
        // Shield mode sends the pay order from this page. The request uses no study coins,
        // debit-card flag 2 and an empty coupon id, and its result comes back through
        // setShiedPayOrder. Otherwise the order page is opened with the course detail and from =
        // 1, plus the ad id when one is present.
        if (ShieldUtil.isShieldMode()) {//学生端直接发起支付
            UmengEvent.onEvent(this, "course_kcddzf_Bqrzf");
            BuyPathHelp.recordPath(this, "zbk_ddxq_qrzf_click");
            BossStatisticsUtils.reportCourseEvent("zbk_ddxq_qrzf_click", courseId);
            if (!TextUtils.isEmpty(adId)){
                BossStatisticsUtils.reportAdEvent("zbk_kcjs_ljbm_click",adId);
                BossStatisticsUtils.reportAdEvent("zbk_ddxq_qrzf_click",adId);
            }
            showProgress(getString(R.string.progressloading));
            VoSendPayReq req = new VoSendPayReq();
            req.setUseStudyCoin(UseStudyCoin.None.getValue());
            req.setGoodNo(courseDetail.getGoodNo());
            req.setGoodType(Good.LIVE_COURSE.getValue());
            req.setIp(CommonUtils.getIpAddress());
            req.setPayThrough(LivePref.getPayThrough());
            req.setUseLiveCourseDebitCard(2);
            req.setCouponId("");
            presenter.sendPayOrder(req);
        } else {
            Intent intent = new Intent(this, LiveOrderBaseActivity.class);
            PayCourseDetail payCourseDetail = new PayCourseDetail();
            payCourseDetail.setFrom(1);
            payCourseDetail.setCourseDetail(courseDetail);
            payCourseDetail.setId(courseId);
            if (!TextUtils.isEmpty(adId)){
                BossStatisticsUtils.reportAdEvent("zbk_kcjs_ljbm_click",adId);
                payCourseDetail.setAdId(adId);
            }
            intent.putExtra("key_extra_data", payCourseDetail);
            startActivity(intent);
        }
    }

    @Override
    public void setShiedPayOrder(PaymentsResult paymentsResult) {
        // On completion, the method posts the live recharge event, reports success, shows the
        // join-group dialog and bumps the displayed student count by one. A failure shows a
        // message that depends on whether this is the student client.
        if (paymentsResult.isComplete()) {//领取成功
            if (!TextUtils.isEmpty(adId)){
                BossStatisticsUtils.reportAdEvent("zbk_gmcg_self_in",adId);
            }
            EventBus.getDefault().post(new ReChargeEvent("live"));
            BossStatisticsUtils.reportCourseEvent("zbk_gmcg_self_in", courseId);
            BuyPathHelp.recordPath(this, "wd_gmcg_self_in");
            UmengEvent.onEvent(this, "course_kcddzf_Pzfcg");
            setupJoinGroupDialog(courseDetail);
            courseDetail.setSignedUp(true);
            updateShieldStudentCount(courseDetail.getStudentCountLimit(), courseDetail.getStudentNumber() + 1);
        } else {
            if (HfsApp.getInstance().isStudentClient()) {
                ToastUtils.show(this, "请到好分数家长端领取");
            } else {
                ToastUtils.show(this, "领取失败");
            }
        }
    }

    private void setupJoinGroupDialog(CourseDetail courseDetail) {
        // The dialog is built once from the course detail available at that time and reused on
        // later successes.
        if (joinGroupDialog == null) {
            joinGroupDialog = new JoinGroupDialog.Builder(this)
                    .setMiniProgram(courseDetail.isGroupMiniProgram())
                    .setTarget(courseDetail.getGroupTarget())
                    .setPath(courseDetail.getGroupPath())
                    .setTitle(courseDetail.getGroupPopupTitle())
                    .setPic(courseDetail.getGroupPopupPic())
                    .setContent(courseDetail.getGroupPopupContent())
                    .setButtonText(courseDetail.getGroupPopupBtnContent())
                    .build();
        }
        joinGroupDialog.show(true);
    }

    @Override
    public void showNoRedPacket() {
        mLlTipRedpacket.setVisibility(View.GONE);
    }

    @Override
    public void getRedPacketListSucc(List<CourseCoupons> coupons) {
        // The base class's sort decides the order. An empty sorted list hides the tip, and a
        // non-empty one shows a summary that opens the full list when tapped.
        final List<CourseCoupons> couponses = sort(coupons);
        if (ListUtils.isEmpty(couponses)) {
            showNoRedPacket();
        } else {
            RedpacketHelper.showRedPacketTip(mTvTipRedpacket, couponses);
            mLlTipRedpacket.setVisibility(View.VISIBLE);
            mLlTipRedpacket.setOnClickListener(v -> openRedPacketList(couponses));
        }
    }

    @Override
    public void updateAds(List<AdData> ads, int adSpace) {
        // An empty list is handled as a failure for that slot. Only the first ad is used, and
        // slots other than 603 and 604 are ignored.
        if (ListUtils.isEmpty(ads)) {
            getAdsFail(adSpace);
            return;
        }
        switch (adSpace) {
            case 604:
                bindImageAd(ads.get(0));
                break;
            case 603:
                mRlTextAd.setVisibility(View.VISIBLE);
                bindTextAd(ads.get(0));
                break;
        }
    }

    private void bindTextAd(AdData ad) {
        // A text ad is reported as shown as soon as it is bound, and its status is stored as SHOW.
        // A click reports it, stores CLICK and opens the presenter's intent when one is available.
        BossStatisticsUtils.getInstance().reportAdShow(603, ad.getId());
        mTvTextAd.setText(ad.getText());
        HfsCommonPref.updateAdStatus(ad.getId(), ad.getMateriaId(), AdUpdteType.SHOW.getValue());
        mRlTextAd.setOnClickListener(v -> {
            BossStatisticsUtils.reportAdClick(ad.getId());
            HfsCommonPref.updateAdStatus(ad.getId(), ad.getMateriaId(), AdUpdteType.CLICK.getValue());
            Intent intent = adPresenter.getAdIntent(context(), ad);
            if (intent != null) {
                startActivity(intent);
            }
        });
    }

    private void bindImageAd(final AdData ad) {
        // Unlike the text ad, the image ad counts as shown only once Glide delivers the drawable.
        // A failed load reports status 2 and hides the view. Returning false in both callbacks
        // lets Glide continue its default handling of the target.
        GlideUtil.loadWithListener(this, ad.getPicUrl(), mIvImageAd, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                BossStatisticsUtils.getInstance().reportAdShowStatus(604, ad.getId(), 2);
                mIvImageAd.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                BossStatisticsUtils.getInstance().reportAdShow(604, ad.getId());
                mIvImageAd.setVisibility(View.VISIBLE);
                HfsCommonPref.updateAdStatus(ad.getId(), ad.getMateriaId(), AdUpdteType.SHOW.getValue());
                adImageShown = true;
                return false;
            }
        });
        mIvImageAd.setOnClickListener(v -> {
            BossStatisticsUtils.reportAdClick(ad.getId());
            HfsCommonPref.updateAdStatus(ad.getId(), ad.getMateriaId(), AdUpdteType.CLICK.getValue());
            Intent intent = adPresenter.getAdIntent(context(), ad);
            if (intent != null) {
                startActivity(intent);
            }
        });
    }

    @Override
    public void getAdsFail(int adSpace) {
        // Clearing adImageShown stops dispatchTouchEvent from bringing back the image slot after a
        // failure.
        switch (adSpace) {
            case 603:
                mRlTextAd.setVisibility(View.GONE);
                break;
            case 604:
                adImageShown = false;
                mIvImageAd.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    public void showCombinationCourseDetail(CombinationCourseDetail combinationCourseDetail) {

    }
}
