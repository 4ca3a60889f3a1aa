/*
 * Shows the membership center screen and adapts it to whether the student's membership is active,
 * lapsed or never held. onCreate binds views and reads the ad id and source extras. It then either
 * shows a blocking notice dialog or loads the marquee, the expiry countdown and the privilege
 * click handlers. Each onResume asks presenters for payment and usage data again, and
 * refreshMemberState switches the member and non-member layouts from stored preferences after a
 * payment result or a ReChargeEvent. Purchase buttons need a bound student and open the recharge
 * screen for a result; returned data closes this screen and passes that data back.
 */
package com.allalix.hfs4p.mine.membercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.score.ScoreTask;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.mine.presenter.GetPaymentInfoPresenter;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.GetLastExamIdPresenter;
import com.allalix.hfs4p.mine.presenter.MemberUserInfoPresenter;
import com.allalix.hfs4p.utils.PrefUtil;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.FlipperMarqueeView;
import com.allalix.ui.ObservableScrollView;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.user.member.activity.DetailedReviewActivity;
import com.allalix.user.member.activity.MoneyCalculatorActivity;
import com.allalix.user.member.activity.PrivilegeListActivity;
import com.allalix.user.member.activity.UseReviewActivity;
import com.allalix.user.mine.presenter.RecentReviewPresenter;
import com.allalix.user.recharge.activity.RechargeActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.activities.entity.MemberReview;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.marquee.entity.MarqueeInfo;
import com.allalix.yxrequest.task.TASK_IDS;
import com.allalix.yxrequest.userCenter.entity.MemberUseInfo;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this route path so other modules can open the screen through ARouter by path
 * instead of by class.
 */
@Route(path = "/app/memberCenter")
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener,
        UserCenterContract.MemberCenterView, PaymentContract.GetPaymentInfoView {

    /**
     * Extra key used both to read the incoming intent in onCreate and to forward the same ad id to
     * the recharge intent built in onClick.
     */
    public static final String AD_ID_KEY = "ad_id";
    /**
     * View fields are filled by bindViews from the decor view, so they stay null until onCreate
     * has run setContentView and bindViews.
     */
    ObservableScrollView memberScrollView;
    ViewPager notVipPager;
    RelativeLayout bottomLayout;
    /**
     * Taller pager used instead of notVipPager when HfsApp.showCourse() is true;
     * initPrivilegePager picks one of the two.
     */
    ViewPager notVipPagerH;
    TextView rechargeBtn;
    TextView allReviewBtn;
    ImageView privilegeListIcon;
    TextView toMemberBtn;
    ImageView vipMoreIcon;
    View raisePlanLayout;
    ImageView moneyIcon;
    View raiseIcon;
    RelativeLayout vipTopContainer;
    RelativeLayout notVipTopContainer;
    FlipperMarqueeView marqueeView;
    TextView redInfoText;
    ImageView vipZswdIcon;
    TextView payInfoText;
    TextView bottomText;
    TextView memberTimeText;
    TextView memberVipText;
    ImageView memberStateIcon;
    ImageView userHeadIcon;
    LinearLayout isVipLayout;
    LinearLayout notVipLayout;
    ImageView backIcon;
    TextView averageText;
    TabLayout tabLayout;
    /**
     * Vertical scroll offset past which the bottom purchase bar appears. It stays 0 until
     * onWindowFocusChanged measures the visible header, so before that any downward scroll shows
     * the bar.
     */
    private int scrollThreshold;
    private SpannableStringBuilder usageInfoText;
    /**
     * Snapshot of HfsCommonPref.isStudentPrivate() taken on each resume; it decides whether timed
     * tasks are scheduled.
     */
    private boolean isMember;
    private String adId;
    /**
     * Purchase-path value captured once in onCreate and saved again on every resume, because
     * onDestroy clears the shared path holders.
     */
    private String memberPathKey;
    private SchoolConfig schoolConfig;
    private GetPaymentInfoPresenter paymentPresenter;
    private RecentReviewPresenter recentReviewPresenter;
    /**
     * Created together with the activity and asked for fresh data on each resume; its data reaches
     * showMemberUseInfo.
     */
    private MemberUserInfoPresenter userInfoPresenter = new MemberUserInfoPresenter(this);
    private GetLastExamIdPresenter lastExamIdPresenter = new GetLastExamIdPresenter(this);
    /**
     * Optional source tag forwarded to the recharge screen. onCreate replaces it with the intent
     * extra, which may be null; onClick tests it with TextUtils.isEmpty, which treats null and
     * empty alike.
     */
    private String fromSource = "";

    /**
     * Builds the two-page privilege pager for non-members: page 0 is the member privileges layout
     * and page 1 the regular-user layout, with a TabLayout mirroring them. Each call inflates
     * fresh pages and installs a new adapter, so a repeated state refresh replaces the old pages
     * instead of appending to them.
     */
    private void initPrivilegePager() {
        final List<View> pages = new ArrayList<>();
        View isVip = LayoutInflater.from(this)
                .inflate(R.layout.fragment_is_vip_privilege, null);
        View notVip = LayoutInflater.from(this)
                .inflate(R.layout.fragment_not_vip_privilege, null);
        // One intent is shared by every web-page tile. Each click overwrites the url extra before
        // starting, so the tile just tapped decides the page that opens.
        final Intent intent = new Intent(this, WebViewActivity.class);
        LinearLayout llHeightGradeFuc1 = isVip.findViewById(R.id.llHeightGradeFuc);
        LinearLayout llHeightGradeFuc2 = notVip.findViewById(R.id.llHeightGradeFuc);
        // With courses shown, the higher-grade row appears on both pages and the taller pager is
        // used; otherwise the shorter pager is used and the row is hidden. Only the chosen pager
        // is made visible here.
        ViewPager vp;
        if (HfsApp.showCourse()) {
            llHeightGradeFuc1.setVisibility(View.VISIBLE);
            llHeightGradeFuc2.setVisibility(View.VISIBLE);
            vp = notVipPagerH;
        } else {
            vp = notVipPager;
            llHeightGradeFuc1.setVisibility(View.GONE);
            llHeightGradeFuc2.setVisibility(View.GONE);
        }
        vp.setVisibility(View.VISIBLE);
        ((RelativeLayout) isVip.findViewById(R.id.rl_exam_score)).setOnClickListener(
                view -> {
                    intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index"));
                    startActivity(intent);
                });
        ((RelativeLayout) isVip.findViewById(R.id.rl_score_analysis)).setOnClickListener(
                view -> {
                    intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index"));
                    startActivity(intent);
                });
        ((RelativeLayout) isVip.findViewById(R.id.rl_ctb)).setOnClickListener(
                view -> {
                    intent.putExtra("url", Constants.mobileWebUrl("questionPages/index/index"));
                    startActivity(intent);
                });
        ((RelativeLayout) isVip.findViewById(R.id.rl_intelligence_exercise))
                .setOnClickListener(
                        view -> {
                            intent.putExtra("url", Constants.mobileWebUrl("practicePages/index/index"));
                            startActivity(intent);
                        });
        ((RelativeLayout) isVip.findViewById(R.id.rl_column)).setOnClickListener(
                view -> {
                    intent.putExtra("url", Constants.mobileWebUrl("knowledgePages/paperDownload/index"));
                    startActivity(intent);
                });
        ((RelativeLayout) isVip.findViewById(R.id.rl_live_course)).setOnClickListener(
                view -> openLiveCourse());
        ((RelativeLayout) notVip.findViewById(R.id.rl_exam_score)).setOnClickListener(
                view -> {
                    intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index"));
                    startActivity(intent);
                });
        ((RelativeLayout) notVip.findViewById(R.id.rl_score_analysis)).setOnClickListener(
                view -> {
                    intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index"));
                    startActivity(intent);
                });
        ((RelativeLayout) notVip.findViewById(R.id.rl_ctb)).setOnClickListener(
                view -> {
                    intent.putExtra("url", Constants.mobileWebUrl("questionPages/index/index"));
                    startActivity(intent);
                });
        ((RelativeLayout) notVip.findViewById(R.id.rl_intelligence_exercise))
                .setOnClickListener(
                        view -> {
                            intent.putExtra("url", Constants.mobileWebUrl("practicePages/index/index"));
                            startActivity(intent);
                        });
        ((RelativeLayout) notVip.findViewById(R.id.rl_column)).setOnClickListener(
                view -> {
                    intent.putExtra("url", Constants.mobileWebUrl("knowledgePages/paperDownload/index"));
                    startActivity(intent);
                });
        ((RelativeLayout) notVip.findViewById(R.id.rl_live_course)).setOnClickListener(
                view -> openLiveCourse());
        // Insertion order fixes the page indexes that the titles array and the tab listener rely
        // on: 0 is members, 1 is regular users.
        pages.add(isVip);
        pages.add(notVip);
        vp.setAdapter(new PagerAdapter() {
            final private String[] titles = {"会员专享", "普通用户"};

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                // Only the container drops the view; the list keeps it, so the same view is added
                // back when the page returns.
                container.removeView(pages.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setBackgroundResource(R.color.c01);
        // setupWithViewPager makes one tab per adapter page from getPageTitle. The custom views
        // below then replace the tab contents: the first with an icon, the second text only, since
        // -1 means no icon in createTabView.
        tabLayout.setupWithViewPager(vp);
        if (tabLayout != null && tabLayout.getTabAt(
                0) != null
                && tabLayout.getTabAt(1) != null) {
            //icon+title
            tabLayout.getTabAt(0)
                    .setCustomView(createTabView("会员专享",
                            R.drawable.vip_icon_tuijian));
            tabLayout.getTabAt(1).setCustomView(createTabView("普通用户", -1));
        }
        // Keeps the pager in step with the tabs and logs a separate analytics event for each tab.
        // A tab matching neither index does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == tabLayout.getTabAt(0)) {
                    vp.setCurrentItem(0);
                    UmengEvent.onEvent(MemberCenterActivity.this,
                            "value_hyzx_Vhy_Bhyzx");
                }
                if (tab == tabLayout.getTabAt(1)) {
                    vp.setCurrentItem(1);
                    UmengEvent.onEvent(MemberCenterActivity.this,
                            "value_hyzx_Vhy_Bptyh");
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //绑定特权点击事件
    private void bindVipPrivilegeClicks() {
        // Works on the privilege section that is part of the activity layout, not on the pager
        // pages. Every handler builds its own intent, so taps cannot carry extras into each other.
        // onCreate calls this only when the notice dialog is not shown.
        View isVip = findViewById(R.id.vip_privilege);
        RelativeLayout memberRl0 = (RelativeLayout) findViewById(
                R.id.vip_privilege).findViewById(R.id.rl_exam_score);
        // Same course rule as initPrivilegePager: the higher-grade row shows only when courses are
        // shown.
        if (HfsApp.showCourse()) {
            isVip.findViewById(
                    R.id.llHeightGradeFuc).setVisibility(View.VISIBLE);
        } else {
            isVip.findViewById(
                    R.id.llHeightGradeFuc).setVisibility(View.GONE);
        }
        memberRl0.setOnClickListener(view -> {
            final Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index"));
            startActivity(intent);
        });
        ((RelativeLayout) findViewById(
                R.id.vip_privilege).findViewById(R.id.rl_score_analysis))
                .setOnClickListener(
                        view -> {
                            final Intent intent = new Intent(this,
                                    WebViewActivity.class);
                            intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index"));
                            startActivity(intent);
                        });
        ((RelativeLayout) findViewById(
                R.id.vip_privilege).findViewById(R.id.rl_ctb))
                .setOnClickListener(
                        view -> {
                            final Intent intent = new Intent(this,
                                    WebViewActivity.class);
                            intent.putExtra("url", Constants.mobileWebUrl("questionPages/index/index"));
                            startActivity(intent);
                        });
        ((RelativeLayout) findViewById(
                R.id.vip_privilege).findViewById(
                R.id.rl_intelligence_exercise)).setOnClickListener(view -> {
            final Intent intent = new Intent(this,
                    WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("practicePages/index/index"));
            startActivity(intent);
        });
        ((RelativeLayout) findViewById(
                R.id.vip_privilege).findViewById(R.id.rl_column))
                .setOnClickListener(
                        view -> {
                            final Intent intent = new Intent(this,
                                    WebViewActivity.class);
                            intent.putExtra("url", Constants.mobileWebUrl("knowledgePages/paperDownload/index"));
                            startActivity(intent);
                        });
        ((RelativeLayout) findViewById(
                R.id.vip_privilege).findViewById(R.id.rl_live_course))
                .setOnClickListener(
                        view -> openLiveCourse());
    }

    @SuppressLint("WrongConstant")
    private void openLiveCourse() {
        // Opened by route path through ARouter rather than by class, with NEW_TASK added alongside
        // the stack-clearing flag.
        ARouter.getInstance()
                .build("/live/activity/LiveCourseActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP // 结束栈中目标之上的所有内容
                ).navigation();
    }

    /**
     * Switches the three privilege banners to their alternate drawables; initView calls it once,
     * after the member state has been applied.
     */
    private void setVipIcons() {
        vipZswdIcon.setImageResource(R.drawable.vip_icon_zswdhytq_dd);
        privilegeListIcon.setImageResource(R.drawable.vip_banner_tq_dd);
        vipMoreIcon.setImageResource(R.drawable.vip_icon_gdhytq_dd);
    }

    /**
     * Needs the fields from bindViews. Applies the course-dependent introduction image and
     * raise-plan visibility, routes every click target to onClick, and installs the scroll
     * listener that toggles the bottom bar.
     */
    private void initView() {
        final ImageView vipIntroduce = (ImageView) findViewById(R.id.ivVipIntroduce);
        if (HfsApp.showCourse()) {
            raiseIcon.setVisibility(View.VISIBLE);
            vipIntroduce.setImageResource(R.drawable.vip_introduce_hc);
            raisePlanLayout.setVisibility(View.VISIBLE);
        } else {
            vipIntroduce.setImageResource(R.drawable.vip_introduce_hnc);
            raiseIcon.setVisibility(View.GONE);
            raisePlanLayout.setVisibility(View.GONE);
        }
        redInfoText = (TextView) findViewById(R.id.tv_red_member_info);
        payInfoText = (TextView) findViewById(R.id.tv_member_pay_info);
        backIcon.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        toMemberBtn.setOnClickListener(this);
        privilegeListIcon.setOnClickListener(this);
        moneyIcon.setOnClickListener(this);
        allReviewBtn.setOnClickListener(this);
        // The bottom bar shows only once the scroll passes scrollThreshold. With a 600 px header,
        // y = 601 shows it and y = 600 hides it again.
        memberScrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            if (y > scrollThreshold) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        });
        // Applying the stored state here makes the layout match preferences before any network
        // result arrives.
        refreshMemberState();
        setVipIcons();
        // Must be set before onResume runs, which calls paymentPresenter.getPaymentInfo() with no null check.
        paymentPresenter = new GetPaymentInfoPresenter(this);
    }

    /**
     * Returns early when CommonUtils.isEmpty(messages) is true. Entries with empty information text are
     * dropped before they reach the flipper.
     */
    public void showMarquee(List<MarqueeInfo> messages) {
        if (CommonUtils.isEmpty(messages)) {
            return;
        }
        final List<String> infos = new ArrayList<>();
        for (MarqueeInfo msg : messages) {
            final String info = msg.getInformation();
            if (!TextUtils.isEmpty(info)) {
                infos.add(info);
            }
        }
        marqueeView.startWithList(infos, R.anim.member_marquee_bottom_in,
                R.anim.member_marquee_top_out);
    }

    /**
     * Fetches marquee messages off the main thread and delivers them on it. Unsuccessful responses
     * are filtered out, so showMarquee only ever receives data from successful results.
     */
    public void loadMarquee() {
        addDisposable(new ScoreTask().getMarquees()
                .compose(YxSchedulers.ioToMain())
                .filter(YxHttpResult::isSuccess)
                .subscribeWith(new YxSubscriber<YxHttpResult<List<MarqueeInfo>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<MarqueeInfo>> result) {
                        showMarquee(result.getData());
                    }
                }));
    }

    /**
     * Shows the expiry countdown only when the server marks the membership as about to expire.
     * Otherwise payInfoText keeps whatever visibility the layout gave it.
     */
    public void loadPaymentInfo() {
        addDisposable(new PaymentsTask().getUserRePaymentInfo()
                .compose(YxSchedulers.ioToMain())
                .filter(YxHttpResult::isSuccess)
                .subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<RePaymentInfo> result) {
                        if (result.getData().isMemberToBeExpire()) {
                            payInfoText.setVisibility(View.VISIBLE);
                            final long end = result.getData()
                                    .getLastMemberEnd();
                            // One is added to the day difference between the server timestamp and
                            // the end, so the last day counts as remaining: if getDaysBetween
                            // returns 2, the label says 3 days.
                            int rest = DateUtils.getDaysBetween(
                                    result.getData()
                                            .getTimestamp(),
                                    end) + 1;
                            payInfoText.setText("还有" + rest + "天到期");
                        }
                    }
                }));
    }

    /**
     * Picks one of three states from preferences: active member (isStudentPrivate), lapsed member
     * (not private but with a stored end timestamp other than 0), and never a member (timestamp
     * 0). It runs from initView, after a ReChargeEvent and after payment info is saved, so every
     * branch sets its own visibilities and texts on each call.
     */
    public void refreshMemberState() {
        if (HfsCommonPref.isStudentPrivate()) { //是会员
            vipTopContainer.setVisibility(View.VISIBLE);
            notVipTopContainer.setVisibility(View.GONE);
            isVipLayout.setVisibility(View.VISIBLE);
            notVipLayout.setVisibility(View.GONE);
            bottomText.setText("续费会员");
            // The end date comes from the stored timestamp, so it reflects the payment info last
            // saved by showPaymentInfo.
            long endDate = PrefUtil.getStudentTimestamp();
            memberTimeText.setText(DateUtils.formatDay(endDate) + "到期");
            // Shows the bound student's name when a student is logged, else a fixed unbound label.
            if (HfsCommonPref.isStudentLogged()) {
                memberVipText.setText(HfsCommonPref.getStudentName());
            } else {
                memberVipText.setText("未绑定学生");
            }
            GlideUtil.loadImage(this, HfsCommonPref.getUserAvatar(),
                    R.drawable.bitmap_student, userHeadIcon);
            memberStateIcon.setVisibility(View.VISIBLE);
        } else {
            // Both non-member states rebuild the privilege pager before swapping the top
            // containers and layouts.
            initPrivilegePager();
            notVipTopContainer.setVisibility(View.VISIBLE);
            vipTopContainer.setVisibility(View.GONE);
            isVipLayout.setVisibility(View.GONE);
            notVipLayout.setVisibility(View.VISIBLE);
            // A nonzero stored timestamp means a membership existed before. This state keeps the
            // student name and avatar but hides the member badge.
            if (PrefUtil.getStudentTimestamp() != 0) { //之前是会员
                bottomText.setText("开通会员");
                if (HfsCommonPref.isStudentLogged()) {
                    memberVipText.setText(HfsCommonPref.getStudentName());
                } else {
                    memberVipText.setText("未绑定学生");
                }
                memberStateIcon.setVisibility(View.INVISIBLE);
                GlideUtil.loadImage(this, HfsCommonPref.getUserAvatar(),
                        R.drawable.bitmap_student, userHeadIcon);
            } else { //之前不是会员
                isVipLayout.setVisibility(View.GONE);
                notVipLayout.setVisibility(View.VISIBLE);
                // The recharge button is enabled only when HfsCommonPref.getStudentName() is non-empty. This
                // check happens only in the never-a-member branch; other branches leave the
                // button's enabled state as it was.
                if (HfsCommonPref.getStudentName().isEmpty()) {
                    rechargeBtn.setEnabled(false);
                } else {
                    rechargeBtn.setEnabled(true);
                }
                memberStateIcon.setVisibility(View.INVISIBLE);
                GlideUtil.loadImage(this, HfsCommonPref.getUserAvatar(),
                        R.drawable.bitmap_student, userHeadIcon);
                bottomText.setText("开通会员");
            }
        }
    }

    /**
     * Click target of the raise-plan row set up in bindViews; logs an analytics event and opens
     * the raise plan screen.
     */
    void toRaisePlan() {
        UmengEvent.onEvent(this, "value_hyzx_Bcktfmj");
        startActivity(new Intent(this, RaisePlanActivity.class));
    }

    /**
     * 绑定View
     */
    public void bindViews() {
        // Looks views up from the decor view, so setContentView must run first.
        // Utils.findRequiredViewAsType throws when a view is missing or of another type, and the
        // quoted text only names the field in that error.
        final View rootView = getWindow().getDecorView();
        this.memberScrollView = Utils.findRequiredViewAsType(rootView, R.id.sl_member_center,
                "field 'mObservableScrollView'", ObservableScrollView.class);
        this.bottomLayout = Utils.findRequiredViewAsType(rootView, R.id.rl_member_center_bottom,
                "field 'mBottomRl'", RelativeLayout.class);
        this.rechargeBtn = Utils.findRequiredViewAsType(rootView, R.id.tv_member_recharge_btn,
                "field 'mMemberRechargeBtnTv'", TextView.class);
        this.privilegeListIcon = Utils.findRequiredViewAsType(rootView, R.id.iv_privilege_list,
                "field 'mPrivilegeListIv'", ImageView.class);
        this.vipMoreIcon = Utils.findRequiredViewAsType(rootView, R.id.vip_icon_moreIv,
                "field 'mVipIconMoreIv'", ImageView.class);
        this.moneyIcon = Utils.findRequiredViewAsType(rootView, R.id.iv_money,
                "field 'mMoneyIv'", ImageView.class);
        this.vipTopContainer = Utils.findRequiredViewAsType(rootView, R.id.rl_top_container_vip,
                "field 'mTopContainerRlVip'", RelativeLayout.class);
        this.notVipTopContainer = Utils.findRequiredViewAsType(rootView, R.id.rl_top_container_vip_not,
                "field 'mTopContainerRlVipNot'", RelativeLayout.class);
        this.marqueeView = Utils.findRequiredViewAsType(rootView, R.id.marquee,
                "field 'mFlipperMarqueeView'", FlipperMarqueeView.class);
        this.redInfoText = Utils.findRequiredViewAsType(rootView, R.id.tv_red_member_info,
                "field 'mRedTextView'", TextView.class);
        this.vipZswdIcon = Utils.findRequiredViewAsType(rootView, R.id.vip_icon_zswdhytqIv,
                "field 'mVipIconZswdhytqImageView'", ImageView.class);
        this.payInfoText = Utils.findRequiredViewAsType(rootView, R.id.tv_member_pay_info,
                "field 'mPayInfoTextView'", TextView.class);
        this.bottomText = Utils.findRequiredViewAsType(rootView, R.id.tv_member_center_bottom,
                "field 'mBottomTv'", TextView.class);
        this.memberTimeText = Utils.findRequiredViewAsType(rootView, R.id.tv_member_time,
                "field 'mMemberTimeTv'", TextView.class);
        this.memberVipText = Utils.findRequiredViewAsType(rootView, R.id.tv_member_vip,
                "field 'mMemberVipTv'", TextView.class);
        this.memberStateIcon = Utils.findRequiredViewAsType(rootView, R.id.iv_mine_member_state,
                "field 'mMineMemberStateIv'", ImageView.class);
        this.userHeadIcon = Utils.findRequiredViewAsType(rootView, R.id.iv_member_center_user_head,
                "field 'mUserHeadIv'", ImageView.class);
        this.isVipLayout = Utils.findRequiredViewAsType(rootView, R.id.is_vip_ll,
                "field 'mIsVipLl'", LinearLayout.class);
        this.notVipLayout = Utils.findRequiredViewAsType(rootView, R.id.not_vip_ll,
                "field 'mNotVipLl'", LinearLayout.class);
        this.backIcon = Utils.findRequiredViewAsType(rootView, R.id.iv_back,
                "field 'mBackIv'", ImageView.class);
        this.averageText = Utils.findRequiredViewAsType(rootView, R.id.tv_average,
                "field 'mAverageTv'", TextView.class);
        this.tabLayout = Utils.findRequiredViewAsType(rootView, R.id.tabs,
                "field 'mTabLayout'", TabLayout.class);
        this.notVipPager = Utils.findRequiredViewAsType(rootView, R.id.view_pager,
                "field 'mNotVipViewPager'", ViewPager.class);
        this.notVipPagerH = Utils.findRequiredViewAsType(rootView, R.id.view_pager_h,
                "field 'mNotVipViewPagerH'", ViewPager.class);
        this.allReviewBtn = Utils.findRequiredViewAsType(rootView, R.id.tv_all_review,
                "field 'mAllReviewTv'", TextView.class);
        this.toMemberBtn = Utils.findRequiredViewAsType(rootView, R.id.tv_to_member_btn,
                "field 'mTvToMemberBtn'", TextView.class);
        // The raise-plan row is bound as a plain View and gets its click handler right here, not
        // through onClick.
        this.raisePlanLayout = Utils.findRequiredView(rootView, R.id.ll_raise_plan,
                "field 'llRaisePlan' and method 'toRaisePlan'");
        raisePlanLayout.setOnClickListener(view -> toRaisePlan());
        this.raiseIcon = Utils.findRequiredView(rootView, R.id.ivRaise,
                "field 'ivRaise'");
    }

    @Override
    public void showMemberReview(MemberReview review) {
        // A null review leaves the review section as it was.
        if (review != null) {
            showReviews(review);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data, whatever its request or result code, is passed up as
        // RESULT_OK (-1) and this screen closes. A result without data keeps the screen open.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            setResult(-1, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the views registered in initView. The intent is created up front but only the
        // branches that start a screen use it.
        final int id = view.getId();
        final Intent intent = new Intent();
        switch (id) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_privilege_list: {
                UmengEvent.onEvent(this, "value_hyzx_Bhytqdb");
                intent.setClass(this, PrivilegeListActivity.class);
                startActivity(intent);
                break;
            }
            // Bottom-bar purchase: without a bound student only a message dialog appears.
            // Otherwise it opens the recharge screen on page 0 with the optional ad id and source,
            // records the purchase path, and waits for the result handled in onActivityResult.
            case R.id.rl_member_center_bottom:
            {
                UmengEvent.onEvent(this, "value_hyzx_Bkthy2");
                if (!HfsApp.isBindStudent()) {
                    DialogUtil.showMessageDialog(this, "需要先绑定学生才能使用会员功能");
                    break;
                }
                intent.setClass(this, RechargeActivity.class);
                intent.putExtra("extra_page", 0);
                if (!TextUtils.isEmpty(adId)) {
                    intent.putExtra(AD_ID_KEY, adId);
                }
                if(!TextUtils.isEmpty(fromSource)) {
                    intent.putExtra("from", fromSource);
                }
                BuyMemberPathHelp.checkPath(MemberCenterActivity.this,
                        "wd_hyzx_kthy_click");
                startActivityForResult(intent, 0);
                break;
            }
            // Both top purchase buttons work like the bottom bar but log a different analytics
            // event and also call BuyPathHelp.trackWithCurrent before building the intent.
            case R.id.tv_member_recharge_btn:
            case R.id.tv_to_member_btn:
            {
                UmengEvent.onEvent(this, "value_hyzx_Bkthy1");
                if (!HfsApp.isBindStudent()) {
                    DialogUtil.showMessageDialog(this, "需要先绑定学生才能使用会员功能");
                    break;
                }
                BuyPathHelp.trackWithCurrent(this, "wd_hyzx_kthy_click");
                intent.setClass(this, RechargeActivity.class);
                intent.putExtra("extra_page", 0);
                if (!TextUtils.isEmpty(adId)) {
                    intent.putExtra(AD_ID_KEY, adId);
                }
                if (!TextUtils.isEmpty(fromSource)) {
                    intent.putExtra("from", fromSource);
                }
                BuyMemberPathHelp.checkPath(MemberCenterActivity.this,
                        "wd_hyzx_kthy_click");
                startActivityForResult(intent, 0);
                break;
            }
            // The money calculator and the full review list are plain launches that expect no
            // result.
            case R.id.iv_money: {
                UmengEvent.onEvent(this, "value_hyzx_Bsqjsq");
                intent.setClass(this, MoneyCalculatorActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_all_review: {
                UmengEvent.onEvent(this, "value_hyzx_Bqbpj");
                intent.setClass(this, UseReviewActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: theme and layout come before bindViews, bindViews before initView, and
        // the extras are read before initView so the click handlers see adId and fromSource.
        super.onCreate(savedInstanceState);
        setTheme(R.style.student);
        startPageTimer("wd_hyzx_self_in");
        setContentView(R.layout.activity_member_center);
        bindViews();
        schoolConfig = PrefUtil.getSchoolConfig();
        recentReviewPresenter = new RecentReviewPresenter(this);
        memberPathKey = BuyMemberPathHelp.getInstance().getPath();
        // Started right after its presenter is created; the rest of onCreate does not wait for it.
        recentReviewPresenter.loadRecentReviews(3);
        adId = getIntent().getStringExtra(AD_ID_KEY);
        fromSource = getIntent().getStringExtra("from");
        initView();
        // Registers for ReChargeEvent; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // When ShieldUtil.isParentPayHiddenForClient() is true, a notice dialog is shown instead of loading data. Both of
        // its callbacks close this screen.
        if (ShieldUtil.isParentPayHiddenForClient()) {
            // The callbacks are Kotlin function types, so each lambda returns Unit.INSTANCE after
            // finishing the activity.
            OpenVipUtil.showPolicyBlockedDialogWithMessage(this, false, () -> {
                finish();
                return Unit.INSTANCE;
            }, dialog -> {
                finish();
                return Unit.INSTANCE;
            }, "暂不支持使用该功能");
        } else {
            // On the normal path the marquee and expiry countdown load asynchronously, and the
            // in-layout privilege section gets its click handlers.
            loadMarquee();
            loadPaymentInfo();
            bindVipPrivilegeClicks();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and clears both shared purchase-path holders, which onResume
        // had been refilling from memberPathKey.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BuyPathHelp.getInstance().clearPaths();
        BuyMemberPathHelp.getInstance().clearPath();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent reChargeEvent) {
        refreshMemberState();
    }

    @Override
    public void onResume() {
        // Each resume restores the purchase path captured at creation, re-reads membership, and
        // requests payment and usage info again.
        super.onResume();
        if (memberPathKey != null) {
            BuyMemberPathHelp.savePath(this, memberPathKey);
        }
        isMember = HfsCommonPref.isStudentPrivate();
        paymentPresenter.getPaymentInfo();
        userInfoPresenter.loadMemberUserInfo();
        // Timed tasks are scheduled only for non-members and only once per activity, because the
        // presenter is kept after it is first created.
        if (!isMember) {
            if (taskPresenter == null) {
                taskPresenter = new TaskPresenter(this);
                taskPresenter.doTasksDelayed(TASK_IDS.MEM_CENTER.getDuration(),
                        TASK_IDS.MEM_CENTER.getCodes());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (vipTopContainer.getVisibility() == View.GONE) {
                scrollThreshold = notVipTopContainer.getHeight();
            } else {
                scrollThreshold = vipTopContainer.getHeight();
            }
        }
    }

    @Override
    public void showMemberMessage(String id) {
        // An empty id or the value -1 means there is no exam, so a toast appears. Any other id
        // opens the exam page with the id appended as the examId query parameter.
        if (TextUtils.isEmpty(id) || id.equals("-1")) {
            ToastUtils.showShortText(this, "暂无考试");
        } else {
            Intent intent = new Intent(MemberCenterActivity.this, WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index") + "?examId=" + id);
            startActivity(intent);
        }
    }

    /**
     * Fills the summary (total count, plus the average score on the bar and as text), then builds
     * one row per comment. removeAllViews runs first so repeated calls do not stack rows; an empty
     * comment list leaves the section empty.
     */
    private void showReviews(MemberReview review) {
        TextView totalReview = findViewById(R.id.tv_total_review);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.rb_member_center);
        final List<MemberReview.CommentsBean> comments = review.getComments();
        String total = "使用评价(" + review.getTotal() + ")";
        totalReview.setText(total);
        ratingBar.setRating(review.getAvgScore());
        averageText.setText(String.valueOf(review.getAvgScore()) + "分");
        LinearLayout reviewLayout = (LinearLayout) findViewById(R.id.ll_three_review);
        reviewLayout.removeAllViews();
        for (int i = 0; i < comments.size(); i++) {
            final MemberReview.CommentsBean comment = comments.get(i);
            View addReview = LayoutInflater.from(this)
                    .inflate(R.layout.view_add_review, reviewLayout, false);
            TextView userName = (TextView) addReview.findViewById(R.id.tv_user_name);
            userName.setText(comment.getName());
            TextView reviewTime = (TextView) addReview.findViewById(R.id.tv_review_time);
            reviewTime.setText(DateUtils.formatDay(comment.getCommentTime()));
            TextView userSchool = (TextView) addReview.findViewById(R.id.tv_user_school);
            userSchool.setText(comment.getSchoolName());
            TextView reviewContent = (TextView) addReview.findViewById(R.id.tv_comment);
            reviewContent.setText(comment.getComment());
            // Each row's lambda captures its own comment, so a tap opens the detail screen for
            // that row.
            addReview.setOnClickListener(view ->
                    DetailedReviewActivity.actionStart(this, comment));
            float reviewRating = comment.getScore();
            RatingBar itemRb = (RatingBar) addReview.findViewById(R.id.item_rb);
            itemRb.setRating(reviewRating);
            reviewLayout.addView(addReview);
        }
    }

    /**
     * Builds the usage sentence and colors the two counts with offsets from the fixed prefixes:
     * the exam count starts at 3, after the three-character prefix, and the knowledge count starts
     * at the exam count's length plus 7. With examCount 12 and knowCount 5, the spans cover
     * indexes 3 to 5 and 9 to 10, ends exclusive.
     */
    public void showUseInfo(MemberUseInfo memberUseInfo) {
        final int examCount = memberUseInfo.getAttendPaperCount();
        final int knowCount = memberUseInfo.getWeakKnowledgeCount();
        final String exam = "已考试" + examCount + "科，";
        final String knowledge = "累计" + knowCount + "薄弱知识点，";
        final String more = "更多学习问题等你来消灭";
        usageInfoText = new SpannableStringBuilder(exam + knowledge + more);
        usageInfoText.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.r01)),
                3, String.valueOf(examCount).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        usageInfoText.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.r01)),
                String.valueOf(examCount).length() + 7,
                String.valueOf(examCount).length() + 7
                        + String.valueOf(knowCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        redInfoText.setText(usageInfoText);
    }

    @Override
    public void showPaymentInfo(RePaymentInfo paymentInfo) {
        if (paymentInfo != null) {
            HfsCommonPref.saveRePaymentInfo(paymentInfo);
            refreshMemberState();
        }
    }

    @Override
    public void showMemberUseInfo(MemberUseInfo memberUseInfo) {
        showUseInfo(memberUseInfo);
    }

    /**
     * Inflates custom tab content. Passing -1 leaves the icon view without image or padding; any
     * other value sets that drawable with 5 dp of right padding.
     */
    private View createTabView(String tabName, int icon) {
        View v = LayoutInflater.from(MemberCenterActivity.this)
                .inflate(R.layout.layout_tab_member_center, null);
        TextView tabText = (TextView) v.findViewById(R.id.tabtext);
        tabText.setText(tabName);
        ImageView tabIcon = (ImageView) v.findViewById(R.id.tabicon);
        if (icon != -1) {
            tabIcon.setPadding(0, 0, CommonUtils.dp2px(5f), 0);
            tabIcon.setImageResource(icon);
        }
        return v;
    }


}
