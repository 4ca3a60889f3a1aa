/*
 * Shows one exam's score report. onCreate reads the exam id and flags from the launching Intent
 * and starts a ScoreViewPresenter, whose showExamOverView callback stores the overview and calls
 * renderReport. renderReport picks full-score or rank-only rendering from the school config, then
 * attaches guide, knowledge or tutoring fragments depending on isVisible, adding each by tag so
 * repeat renders reuse it. Credit-ticket and ad callbacks drive a purchase pop-up; a successful
 * purchase, or a recharge or rank-volume EventBus event, marks the overview visible and re-renders
 * through refreshReport. A YltPresenter drives the recommendation entry and its phone-verification
 * dialog with a 60-second countdown.
 */
package com.allalix.exam.report;

import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.enums.ProgressiveBadge;
import com.allalix.exam.enums.ScoreBadge;
import com.allalix.exam.rankAnalysis.RankAnalysisActivity;
import com.allalix.exam.report.contract.ScoreReportContract;
import com.allalix.exam.report.contract.ScoreViewPresenter;
import com.allalix.exam.report.contract.YltContract;
import com.allalix.exam.report.contract.YltPresenter;
import com.allalix.exam.report.fragment.GuideM1Fragment;
import com.allalix.exam.report.fragment.GuideM2Fragment;
import com.allalix.exam.report.fragment.GuideM3Fragment;
import com.allalix.exam.report.fragment.ReportDravotecFragment;
import com.allalix.exam.report.fragment.ReportKnowledgeFragment;
import com.allalix.hfs4p.score.activity.ExamEvaluationActivity;
import com.allalix.exam.util.ExamUtils;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.event.UseRankVolumeEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.utils.AdUtils;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.ParentJumpUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.hfs.view.WXAttentionFuDaoDialog;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.MarqueeTextView;
import com.allalix.ui.PercentImageView;
import com.allalix.fudaoview.weight.ProgressView;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.StringUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.DialogView1b;
import com.allalix.yxdnaui.NewDialog;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.marquee.entity.MarqueeInfo;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.enums.GradeRankClass;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成绩单
 */
@Route(path = "/exam/report/ScoreReportActivity")
public class ScoreReportActivity extends BaseActivity implements ScoreReportContract.View,
        YltContract.View, AdContract.View {


    /**
     * Whole score and rank block; renderLegacyScore hides it and stops early when both the class
     * and the grade rank config for this exam are 5.
     */
    @BindView(R2.id.mScoreLayout)
    LinearLayout mScoreLayout;

    @BindView(R2.id.mTitleBar)
    YxTitleBar1a mTitleBar;
    @BindView(R2.id.tv_exam_name)
    TextView mTvExamName;
    @BindView(R2.id.tv_mine_score)
    TextView mTvMineScore;
    @BindView(R2.id.tv_all_score)
    TextView mTvAllScore;

    @BindView(R2.id.tv_class_rank_name)
    TextView mTvClassRankName;
    @BindView(R2.id.tv_class_rank_num)
    TextView mTvClassRankNum;
    @BindView(R2.id.ll_class_rank)
    LinearLayout mLlClassRank;
    @BindView(R2.id.tv_grade_rank_name)
    TextView mTvGradeRankName;
    @BindView(R2.id.tv_grade_rank_num)
    TextView mTvGradeRankNum;
    @BindView(R2.id.ll_grade_rank)
    LinearLayout mLlGradeRank;
    @BindView(R2.id.progress_view)
    ProgressView mProgressView;
    @BindView(R2.id.rv_list)
    RecyclerView mSubjectRv;
    @BindView(R2.id.ll_grade_ratio)
    LinearLayout mLlGradeRatio;
    @BindView(R2.id.tv_grade_ratio)
    TextView mTvGradeRatio;
    @BindView(R2.id.ll_class_ratio)
    LinearLayout mLlClassRatio;
    @BindView(R2.id.tv_class_ratio)
    TextView mTvClassRatio;
    @BindView(R2.id.iv_image_kefu)
    ImageView mIvImageKefu;
    @BindView(R2.id.tv_sign)
    ImageView mSignTv;
    @BindView(R2.id.tv_member)
    TextView mMemberTv;
    @BindView(R2.id.iv_signature)
    ImageView mSignatureIcon;
    @BindView(R2.id.tv_help)
    ImageView mHelpTv;
    @BindView(R2.id.iv_class_level_icon)
    ImageView mIvClassLevelIcon;
    @BindView(R2.id.tv_class_rank_level)
    TextView mTvClassRankLevel;
    @BindView(R2.id.iv_grade_level_icon)
    ImageView mIvGradeLevelIcon;
    @BindView(R2.id.tv_grade_rank_level)
    TextView mTvGradeRankLevel;
    @BindView(R2.id.iv_class_radio)
    ImageView ivClassRadio;
    @BindView(R2.id.iv_grade_radio)
    ImageView ivGradRadio;

    /**
     * Bottom container, shown only on the parent client, where initLayoutTransition attaches
     * slide-in and slide-out animations for its children.
     */
    @BindView(R2.id.rl_containcer)
    RelativeLayout mRlContaincer;

    @BindView(R2.id.title)
    TextView mTitle;
    @BindView(R2.id.ll_member_marquee)
    LinearLayout mLlMemberMarquee;
    @BindView(R2.id.tv_member_marquee)
    MarqueeTextView mTvMemberMarquee;
    @BindView(R2.id.ll_marquee)
    LinearLayout mLlMarquee;
    @BindView(R2.id.tv_marquee)
    MarqueeTextView mTvMarquee;
    @BindView(R2.id.iv_progress_medal)
    ImageView mIvProgressMedal;
    @BindView(R2.id.iv_rank_medal)
    ImageView mIvRankMedal;
    @BindView(R2.id.mMedalTv)
    TextView mMedalTv;
    @BindView(R2.id.ll_go_parent)
    LinearLayout mLlGoParent;
    @BindView(R2.id.rl_go_recommended)
    RelativeLayout mRlGoRecommended;
    @BindView(R2.id.iv_grade_help_tv)
    ImageView mIvGradeHelpTv;
    @BindView(R2.id.ll_score)
    LinearLayout mLlScore;
    @BindView(R2.id.fragment1Ly)
    FrameLayout mFragment1Ly;
    @BindView(R2.id.fragment2Ly)
    FrameLayout mFragment2Ly;
    @BindView(R2.id.rootRl)
    ConstraintLayout mRootRl;
    @BindView(R2.id.dravotecLy)
    FrameLayout mDravotecLy;

    @BindView(R2.id.scrollview)
    NestedScrollView mScrollView;

    @BindView(R2.id.tvNoShowRank)
    TextView tvNoShowRank;
    @BindView(R2.id.tvNoScoreNotice)
    TextView tvNoScoreNotice;
    /**
     * Filled by ARouter.inject in onCreate, not by ButterKnife; purchaseAnalysis uses it, so it is
     * only valid after onCreate has run.
     */
    @Autowired
    ConsumeActivityApi mConsumeActivityApi;
    @BindView(R2.id.ll_score_original)
    LinearLayout mLlScoreOriginal;
    @BindView(R2.id.tv_mine_score_original)
    TextView mTvMineScoreOriginal;

    @BindView(R2.id.tv_all_score_original)
    TextView mTvAllScoreOriginal;

    /**
     * Read from EXTRA_EXAM_ID in onCreate and passed on to the presenters, fragments,
     * school-config lookups and per-exam preference keys, so most rendering depends on it.
     */
    private String examId;
    /**
     * Optional. When it is non-empty, purchaseAnalysis calls consumeForExam with it; otherwise it
     * calls consumeVirtualGood.
     */
    private String adId;
    /**
     * Defaults to true when the launching Intent has no "extra_isYlt" extra. Its only use here is
     * to be forwarded to the score presenter.
     */
    private boolean isYlt;

    /**
     * Set in showExamOverView. refreshReport changes its visible flag and re-renders from it, and
     * showKnowledgeFragment and the guide fragments are built from it, so the presenter must
     * deliver it before any of those run.
     */
    private ExamOverView examOverView;

    /**
     * The next three views belong to the purchase pop-up. They are looked up in onCreate before
     * bindClickListeners, which needs them to be non-null.
     */
    private TextView skipTv;
    private PercentImageView generateImage;
    /**
     * Overlay for the purchase pop-up. Its visibility also decides whether touches toggle the
     * floating service image and whether the back key is swallowed.
     */
    private RelativeLayout dialogLayout;
    /**
     * Kept so that showYltDialog does not open a second copy while one is showing, and so that
     * onBindSuccess and onDestroy can dismiss it.
     */
    private NewDialog yltDialog;
    public static final String EXTRA_EXAM_ID = "extra_examid";
    public static final String EXTRA_AD_ID = "ad_id";
    private ScoreViewPresenter scorePresenter;
    private FragmentManager fragmentManager;
    private SchoolConfig schoolConfig;
    /**
     * Reassigned every time the recommendation dialog is built. startVerifyCountdown does nothing
     * while it is still null.
     */
    private TextView verifyCodeTv;
    /**
     * Disposed when the recommendation dialog is dismissed, so ticks stop writing to a view that
     * is no longer shown.
     */
    private Disposable countdownDisposable;
    private YltPresenter yltPresenter;
    private YxShareUtils shareUtils;
    /**
     * Set by onCreditTicketsLoaded, even to null. The generate-image click ignores taps while it
     * is null, and showAds reads its costs.
     */
    private CreditTickets creditTickets;
    private AdPresenter adPresenter;
    /**
     * Ads from the 503 load. Only the first entry's mode, target and picture are used by the
     * pop-up and its click handler.
     */
    private List<AdData> adDataList;

    /**
     * Runs after the presenter reports a sent code. The button stays disabled and shows seconds
     * left, then is re-enabled with retry text when the count reaches zero.
     */
    private void startVerifyCountdown() {
        if (verifyCodeTv == null) {
            return;
        }
        // intervalRange(0, 61, 0, 1 s) emits 0 at once and then 1 to 60 once a second, so l = 60 -
        // aLong counts 60, 59 … 0. The first tick shows "60秒" and the 61st tick (aLong 60) gives l
        // 0, which re-enables the button.
        countdownDisposable = Flowable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    Long l = 60 - aLong;
                    if (l == 0) {
                        verifyCodeTv.setTextColor(ContextCompat.getColor(this, R.color.r25));
                        verifyCodeTv.setText("重新获取验证码");
                        verifyCodeTv.setEnabled(true);
                    } else {
                        verifyCodeTv.setEnabled(false);
                        verifyCodeTv.setTextColor(ContextCompat.getColor(this, R.color.c06));
                        verifyCodeTv.setText(l + "秒   ");
                    }
                }).subscribe();
        // Registered with the base activity's disposables so the countdown is tracked with the
        // activity's other subscriptions.
        addDisposable(countdownDisposable);
    }

    /**
     * 底部容器的布局动画
     */
    private void initLayoutTransition() {
        // Called only on the parent client from onCreate. It gives mRlContaincer a
        // LayoutTransition whose appearing and disappearing animators are replaced below.
        LayoutTransition layoutTransition = new LayoutTransition();

        mRlContaincer.setLayoutTransition(layoutTransition);

        //构造动画
        ObjectAnimator enterAnimaotr = ObjectAnimator.ofFloat(
                null, "translationX",
                CommonUtils.dp2px(72),
                0
        ).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));

        ObjectAnimator exitAnimaotr = ObjectAnimator.ofFloat(
                null, "translationX",
                0,
                CommonUtils.dp2px(72)
        ).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));

        //设置动画
        layoutTransition.setAnimator(LayoutTransition.APPEARING, enterAnimaotr);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, exitAnimaotr);
    }

    /**
     * Needs generateImage, skipTv and dialogLayout to be found first; onCreate looks them up just
     * before calling this.
     */
    private void bindClickListeners() {
        // Ignores taps until credit tickets have loaded. With ads, the first ad's mode decides: 0
        // records path "hy102" and buys the analysis, 2 routes by target ("2" member center, "8"
        // recharge) unless parent payment is hidden, 3 opens a mini program and leaves the pop-up
        // shown. Without ads it buys directly.
        generateImage.setOnClickListener(view -> {
            if (creditTickets == null) {
                return;
            }
            if (!ListUtils.isEmpty(adDataList)) {
                AdData adData = adDataList.get(0);
                if (adData.getMode() == 0) {
                    BuyMemberPathHelp.savePath(this, "hy102");
                    purchaseAnalysis();
                    UmengEvent.onEvent(getContext(), "exam_cjfxbg_ljsctc_Bljsc");
                    dialogLayout.setVisibility(View.GONE);
                } else if (adData.getMode() == 2) {
                    dialogLayout.setVisibility(View.GONE);
                    if (ShieldUtil.isParentPayHiddenForClient()) {
                        return;
                    }
                    if (TextUtils.equals(adData.getTarget(), "2")) {
                        ARouter.getInstance()
                                .build("/app/memberCenter")
                                .navigation();
                    } else if (TextUtils.equals(adData.getTarget(), "8")) {
                        ARouter.getInstance()
                                .build("/user/activity/RechargeActivity")
                                .navigation();
                    }
                } else if (adData.getMode() == 3) {
                    WXUtil.launchMiniProgram(this, adData.getTarget(), "");
                }
            } else {
                purchaseAnalysis();
                UmengEvent.onEvent(getContext(), "exam_cjfxbg_ljsctc_Bljsc");
                dialogLayout.setVisibility(View.GONE);
            }
        });

        // Skip only logs the event and hides the pop-up. No purchase or routing happens.
        skipTv.setOnClickListener(v -> {
            UmengEvent.onEvent(getContext(), "exam_cjfxbg_ljsctc_Btg");
            if (dialogLayout.getVisibility() == View.VISIBLE) {
                dialogLayout.setVisibility(View.GONE);
            }
        });

        // Both ratio icons open the rules dialog in mode 0 (level table) and both help icons open
        // it in mode 1 (schooling-record table).
        ivClassRadio.setOnClickListener(v -> showLevelRulesDialog(0));

        mHelpTv.setOnClickListener(v -> showLevelRulesDialog(1));

        ivGradRadio.setOnClickListener(v -> showLevelRulesDialog(0));

        mIvGradeHelpTv.setOnClickListener(v -> showLevelRulesDialog(1));

        // Link to the parent app download. onCreate shows it only on the student client and hides
        // it again when ShieldUtil.isShielded().
        mLlGoParent.setOnClickListener(view -> {
            UmengEvent.onEvent(this, "exam_cjbg_Bydjzd");
            ParentJumpUtil.openParentDownload(getContext());
        });
    }

    /**
     * 设置标题切换
     */
    private void initTitleBar() {
        // Starts in the "top of page" state: transparent bar, white back and share icons, title
        // hidden. The title text is set now, so scrolling only needs to toggle its visibility.
        mTitleBar.getBottomView().setVisibility(View.GONE);
        mTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTitleBar.getLeftIconView().setImageResource(R.drawable.selector_back_white);
        mTitleBar.getRightIconView().setImageResource(R.drawable.ic_nav_icon_share_white);
        mTitleBar.getRightIconView().setOnClickListener(view -> share());
        mTitleBar.getRightView().setVisibility(View.GONE);

        mTitleBar.getTitleView().setVisibility(View.GONE);
        mTitleBar.getTitleView().setText(ExamPref.getStudentName() + "专属学情分析报告");

        int startColor = getResources().getColor(R.color.transparent);
        int endColor = getResources().getColor(R.color.c01);
        // The background blend fraction is scrollY divided by 88 dp. For example, at a density
        // where 88 dp is 264 px, scrolling 132 px gives 0.5, a half blend; icons switch at 0.8,
        // which is 211.2 px.
        final float scrollDistance = CommonUtils.dp2px(88);
        // One-element array so the lambda can change it: 1 is the light-icon state and 2 is the
        // dark-icon state. Repeated events in the same band return early, so drawables are only
        // swapped when the band changes.
        final int[] state = {1};

        mScrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (scrollView, xStart, yStart, xEnd, yEnd) -> {
                    // yStart is the listener's current scrollY. The background colour is updated
                    // on every event, before the state check.
                    float percent = yStart / scrollDistance;
                    mTitleBar.setBackgroundColor(evaluateColor(startColor, endColor, percent));
                    if (percent >= 0.8) {
                        if (state[0] == 2) {
                            return;
                        }
                        state[0] = 2;
                        mTitleBar.getLeftIconView().setImageResource(R.drawable.selector_back);
                        mTitleBar.getRightIconView().setImageResource(R.drawable.ic_nav_icon_share_black);
                        mTitleBar.getTitleView().setVisibility(View.VISIBLE);
                    } else {
                        if (state[0] == 1) {
                            return;
                        }
                        state[0] = 1;
                        mTitleBar.getLeftIconView().setImageResource(R.drawable.selector_back_white);
                        mTitleBar.getRightIconView().setImageResource(R.drawable.ic_nav_icon_share_white);
                        mTitleBar.getTitleView().setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 显示顶部跑马灯
     */
    private void showTopMarquee() {
        // Called only from renderScore. When the presenter builds an empty summary, the marquee's
        // visibility is left unchanged.
        String message = scorePresenter.buildSummaryText(examOverView);
        if (!TextUtils.isEmpty(message)) {
            mLlMarquee.setVisibility(View.VISIBLE);
            mTvMarquee.setMarqueeText(message);
            mTvMarquee.startScroll();
        }
    }

    @Override
    public void onSignSuccess() {
        // The local overview is marked signed so later re-renders keep the signature icon. A toast
        // view is added to the root layout and removed 2000 ms later.
        examOverView.setSignStatus(1);
        updateSignature(true);
        final View toast = LayoutInflater.from(this).inflate(R.layout.signature_toast_layout, mRootRl, false);
        mRootRl.addView(toast);
        mRootRl.postDelayed(() -> mRootRl.removeView(toast), 2000);
    }

    /**
     * Creates YxShareUtils on first use and reuses it, shareScore included. When a platform is
     * chosen, the nested scroll view's content is shared with fixed text; the second callback does
     * nothing.
     */
    private void share() {
        UmengEvent.onEvent(this, "exam_cjbg_Bfx");
        if (shareUtils == null) {
            shareUtils = new YxShareUtils(this);
        }
        shareUtils.showAllMediaDialogWithListener(share_media -> {
            onShareMedia(share_media);
            String shareUrl = "我是学霸还是学酥，哪科成绩优异，哪科需要提升，就在好分数全科分析报告。";
            shareUtils.shareNestedScrollView(shareUrl, "我的专属全科报告", mScrollView);
        }, (yxShareEnum, shareMediaEnum) -> {
        });
    }

    private void onShareMedia(SHARE_MEDIA share_media) {
    }

    /**
     * Clamps outside the open range (0, 1): a fraction of 0 or less returns startColor and 1 or
     * more returns endColor. Otherwise ArgbEvaluator blends each ARGB channel, so 0.5 gives the
     * halfway colour.
     */
    private int evaluateColor(int startColor, int endColor, float fraction) {
        if (fraction <= 0) {
            return startColor;
        }
        if (fraction >= 1) {
            return endColor;
        }
        return (int) argbEvaluator.evaluate(fraction, startColor, endColor);
    }

    /**
     * Created with the activity, so it already exists when the scroll listener first calls
     * evaluateColor.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @Override
    public void showEmptyView() {
        findViewById(R.id.empty).setVisibility(View.VISIBLE);
    }

    /**
     * True only after a 703 ad has been shown on the parent client. dispatchTouchEvent uses it to
     * hide the floating image while a finger moves and show it again on release.
     */
    private boolean kefuVisible = false;
    /**
     * 1 for a strong-base school and 0 otherwise, set in showExamOverView. It hides the progress
     * badge in renderScore and is passed to the evaluation and rank-analysis screens.
     */
    private int examType = 0;
    private long resumeTime;

    /**
     * Hides the top marquee and stores both per-exam "closed" flags in ExamPref, keyed by examId.
     */
    @OnClick(R2.id.iv_clost)
    public void closeTransform() {
        mLlMarquee.setVisibility(View.GONE);
        ExamPref.saveMarqueeClosed(examId);
        ExamPref.saveTransformClosed(examId);
    }

    /**
     * Only watches touches. Every path returns super.dispatchTouchEvent, so child views still get
     * the event. The image is only toggled while the purchase pop-up is hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            //手指在屏幕上移动
            case MotionEvent.ACTION_MOVE:
                if (dialogLayout.getVisibility() == View.GONE) {
                    if (kefuVisible) {
                        mIvImageKefu.setVisibility(View.GONE);
                    }
                }
                break;
            //手指离开屏幕
            case MotionEvent.ACTION_UP:
                if (dialogLayout.getVisibility() == View.GONE) {
                    if (kefuVisible) {
                        mIvImageKefu.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Full analysis is unlocked when the overview's visible value is 1 or 3, and is false before
     * an overview has loaded. refreshReport forces the value to 1.
     */
    @Override
    public boolean isVisible() {
        return examOverView != null &&
                (examOverView.getVisible() == 1 || examOverView.getVisible() == 3);
    }

    /**
     * Can run repeatedly; refreshReport calls it again after clearing the locked-state fragments.
     * It returns early on a null overview. The steps are: recommendation entry, score block,
     * fragments chosen by isVisible, then the signature.
     */
    public void renderReport(ExamOverView examOverView) {
        if (examOverView == null) {
            return;
        }
        showRecommend(examOverView.getIsYLT());
        //显示分数
        if (schoolConfig.isScore(examId)) {
            renderScore(examOverView);
        } else {
            // 不显示分数
            renderLegacyScore(examOverView);
        }
        //判断学生查看权限
        if (isVisible()) {
            mMemberTv.setVisibility(View.GONE);
            showGuideM1Fragment(examOverView.getGradeRankClass());
            showKnowledgeFragment();
        } else {
            //不可查看
            if (ShieldUtil.isParentPayHiddenForClient()) {
                mMemberTv.setVisibility(View.GONE);
            } else {
                mMemberTv.setVisibility(!HfsCommonPref.isStudentPaid() ? View.VISIBLE : View.GONE);
            }
            scorePresenter.loadCreditTickets(VirtualGoodCode.FUNCTION_EXAM_ANALYSIS);
            showGuideM2Fragment(examOverView.getGradeRankClass());
            showDravotecFragment();

            // The M3 guide is added only when the student is not bound or not yet synced.
            if (!HfsCommonPref.isStudentBound() || !HfsCommonPref.isStudentSynced()) {
                showGuideM3Fragment();
            }
        }
        updateSignature(examOverView.getSignStatus() == 1);
    }

    /**
     * 更新签名
     */
    void updateSignature(boolean signStatus) {
        if (signStatus) {
            mSignatureIcon.setVisibility(View.VISIBLE);
            mSignTv.setVisibility(View.GONE);
        } else {
            mSignatureIcon.setVisibility(View.GONE);
            mSignTv.setVisibility(HfsApp.getInstance().isStudentClient() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 显示引导M1
     */
    public void showGuideM1Fragment(GradeRankClass gradeRankClass) {

        GuideM1Fragment m1Fragment = (GuideM1Fragment) fragmentManager.findFragmentByTag("GuideM1Fragment");
        if (m1Fragment == null) {
            m1Fragment = GuideM1Fragment.newInstance(examId, gradeRankClass);
            fragmentManager.beginTransaction().add(mFragment1Ly.getId(), m1Fragment, "GuideM1Fragment").commit();
            fragmentManager.executePendingTransactions();
        }
    }


    /**
     * 显示AI辅导管家签约
     */
    public void showDravotecFragment() {
        if (!schoolConfig.isFudaoSignUpShow()
                || !ExamPref.getBoolean("score" + examId)
                || !CommonSPCache.isDravotecEnabled()) {
            mFragment2Ly.setVisibility(View.GONE);
            return;
        }

        mFragment2Ly.setVisibility(View.VISIBLE);
        UmengEvent.onEvent(this, "ks_cjbg_zsckmsan_show");
        ReportDravotecFragment dravotecFragment = (ReportDravotecFragment) fragmentManager.findFragmentByTag("report_dravotec");
        if (dravotecFragment == null) {
            dravotecFragment = ReportDravotecFragment.newInstance(examId);
            fragmentManager.beginTransaction().add(mFragment2Ly.getId(), dravotecFragment, "report_dravotec").commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 关闭AI辅导
     */
    public void closeDravotec() {
        UmengEvent.onEvent(this, "exam_cjbg_Bgbafd");
        mDravotecLy.setVisibility(View.GONE);
        ReportDravotecFragment dravotecFragment = (ReportDravotecFragment) fragmentManager.findFragmentByTag("report_dravotec");
        if (dravotecFragment != null) {
            fragmentManager.beginTransaction().remove(dravotecFragment).commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 显示知识点辅导
     */
    public void showKnowledgeFragment() {
        mFragment2Ly.setVisibility(View.VISIBLE);
        ReportKnowledgeFragment knowledgeFragment = (ReportKnowledgeFragment) fragmentManager.findFragmentByTag("report_knowledge");
        if (knowledgeFragment == null) {
            knowledgeFragment = ReportKnowledgeFragment.newInstance(examOverView);
            fragmentManager.beginTransaction().add(mFragment2Ly.getId(), knowledgeFragment, "report_knowledge").commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 显示引导M2
     */
    public void showGuideM2Fragment(GradeRankClass gradeRankClass) {
        GuideM2Fragment m2Fragment = (GuideM2Fragment) fragmentManager.findFragmentByTag("GuideM2Fragment");
        if (m2Fragment == null) {
            m2Fragment = GuideM2Fragment.newInstance(examId, examOverView, gradeRankClass);
            fragmentManager.beginTransaction().add(mFragment1Ly.getId(), m2Fragment, "GuideM2Fragment").commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 显示引导M3
     */
    public void showGuideM3Fragment() {
        mDravotecLy.setVisibility(View.VISIBLE);

        GuideM3Fragment m3Fragment= (GuideM3Fragment) fragmentManager.findFragmentByTag("GuideM3Fragment");
        if (m3Fragment == null) {
            m3Fragment = GuideM3Fragment.newInstance(examId, examOverView);
            fragmentManager.beginTransaction().add(mDravotecLy.getId(), m3Fragment, "GuideM3Fragment").commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 不显示分数时渲染排名
     */
    private void renderLegacyScore(ExamOverView examOverView) {
        mTitleBar.getRightView().setVisibility(View.VISIBLE);
        mTvExamName.setText(examOverView.getName());
        if (schoolConfig.getClassRank(examId) == 5 && schoolConfig.getGradeRank(examId) == 5) {
            mScoreLayout.setVisibility(View.GONE);
            return;
        } else {
            mLlScore.setVisibility(View.GONE);
            if (examOverView.isStrongBaseSchool()) {
                tvNoScoreNotice.setVisibility(View.GONE);
            } else {
                tvNoScoreNotice.setVisibility(View.VISIBLE);
            }
            // A fixed 70 of 100 in one colour, not the student's score, which this path does not
            // show.
            mProgressView.setMaxProgress(100);
            mProgressView.setProgressColors(new int[]{
                    ContextCompat.getColor(this, R.color.r27),
                    ContextCompat.getColor(this, R.color.r27),
            });
            mProgressView.setProgress(70);
            // Reset to hidden first, so rows left visible by an earlier render do not stay on
            // screen after the config branch below.
            mLlClassRank.setVisibility(View.GONE);
            mLlClassRatio.setVisibility(View.GONE);
            mLlGradeRank.setVisibility(View.GONE);
            tvNoShowRank.setVisibility(View.GONE);
            mLlGradeRatio.setVisibility(View.GONE);
            mTvClassRankNum.setVisibility(View.VISIBLE);
            mHelpTv.setVisibility(View.GONE);
            mIvGradeHelpTv.setVisibility(View.GONE);
            mIvGradeLevelIcon.setVisibility(View.GONE);
            mTvGradeRankLevel.setVisibility(View.GONE);
            mTvClassRankLevel.setVisibility(View.GONE);
            mIvClassLevelIcon.setVisibility(View.GONE);
            mLlClassRatio.setVisibility(View.GONE);
            mMedalTv.setPadding(CommonUtils.dp2px(8), 0, 0, 0);
            mTvClassRankName.setCompoundDrawables(null, null, null, null);
            mTvGradeRankName.setCompoundDrawables(null, null, null, null);
            // Bounds must be set by hand because setCompoundDrawables draws with the drawable's
            // current bounds.
            Drawable headred = getResources().getDrawable(R.drawable.point_r25_4);
            Drawable headyellow = getResources().getDrawable(R.drawable.point_y15_4);
            headred.setBounds(0, 0, headred.getMinimumWidth(), headred.getMinimumHeight());
            headyellow.setBounds(0, 0, headyellow.getMinimumWidth(), headyellow.getMinimumHeight());

            // 显示班级排名
            if (!HfsCommonPref.getSchoolConfig().isStageRank(examId)) {
                // Class config: 5 leaves the rows hidden; 4 shows a level text and icon from the
                // defeat ratio; 3 shows the ratio sentence only when the ratio is not -1 and class
                // defeat is enabled; 2 and any other value show the class rank number under
                // different labels.
                switch (HfsCommonPref.getSchoolConfig().getClassRank(examId)) {
                    case 5:
                        break;
                    case 4:
                        mLlClassRank.setVisibility(View.VISIBLE);
                        mTvClassRankName.setText("班级学历");
                        mMedalTv.setPadding(0, 0, 0, 0);
                        mTvClassRankNum.setVisibility(View.GONE);
                        mTvClassRankLevel.setVisibility(View.VISIBLE);
                        mIvClassLevelIcon.setVisibility(View.VISIBLE);
                        mHelpTv.setVisibility(View.VISIBLE);
                        float classDefeatRatio = examOverView.getClassDefeatRatio();
                        mTvClassRankLevel.setText(StringUtils.getLevelText(classDefeatRatio));
                        // 根据击败率显示学历图标
                        if (classDefeatRatio <= 20) {
                            mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_rs);
                        } else if (classDefeatRatio > 20 && classDefeatRatio <= 40) {
                            mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_xc);
                        } else if (classDefeatRatio > 40 && classDefeatRatio <= 60) {
                            mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_jr);
                        } else if (classDefeatRatio > 60 && classDefeatRatio <= 80) {
                            mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_gs);
                        } else {
                            mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_js);
                        }
                        break;
                    case 3:
                        // 班级击败率
                        if (examOverView.getClassDefeatRatio() != -1 && schoolConfig.isClassDefeat(examId)) {
                            mLlClassRatio.setVisibility(View.VISIBLE);
                            // The ratio is formatted as text plus "%", for example 85.5 becomes
                            // "85.5%", inserted into the string resource and highlighted in r25.
                            SpannableStringBuilder builder = ExamUtils.highlightPlaceholders(
                                    getString(R.string.score_rank_ratio_class,
                                            examOverView.getClassDefeatRatio() + "%"),
                                    getResources().getColor(R.color.r25),
                                    true);
                            mTvClassRatio.setText(builder);
                            mMedalTv.setPadding(0, 0, 0, 0);
                        }
                        break;
                    case 2:
                        mTvClassRankName.setCompoundDrawables(headred, null, null, null);
                        mLlClassRank.setVisibility(View.VISIBLE);
                        mTvClassRankName.setText("班级排名");
                        mTvClassRankNum.setText(String.valueOf(examOverView.getClassRank()));
                        break;
                    default:
                        mLlClassRank.setVisibility(View.VISIBLE);
                        mTvClassRankName.setCompoundDrawables(headred, null, null, null);
                        mTvClassRankName.setText("班级所处位置");
                        mTvClassRankNum.setText(String.valueOf(examOverView.getClassRank()));
                        break;
                }
            } else {
                mLlClassRatio.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = ExamUtils.highlightPlaceholders(getString(R.string.score_rank_level_class,
                        examOverView.getClassRankPart()),
                        getResources().getColor(R.color.r25), true);
                mTvClassRatio.setText(builder);
                // The rules icon next to the stage sentence is hidden for strong-base schools.
                if (examOverView.isStrongBaseSchool()) {
                    ivClassRadio.setVisibility(View.GONE);
                } else {
                    ivClassRadio.setVisibility(View.VISIBLE);
                }
                mMedalTv.setPadding(0, 0, 0, 0);
            }

            // In WEN_LI mode the display type, rank, ratio and part all come from the overview's
            // group fields. In other modes the display type comes from the school config and the
            // rest from the grade fields.
            int gradeRankTyp, gradeRank;
            float defeatRatio;
            String groupRankPart;
            // 文理模式使用分组排名数据
            if (examOverView.getMode() != null && examOverView.getMode() == ExamMode.WEN_LI) {
                gradeRankTyp = examOverView.getGroupRankTyp();
                gradeRank = examOverView.getGroupRank();
                defeatRatio = examOverView.getGroupDefeatRatio();
                groupRankPart = examOverView.getGroupRankPart();
            } else {
                gradeRankTyp = HfsCommonPref.getSchoolConfig().getGradeRank(examId);
                gradeRank = examOverView.getGradeRank();
                defeatRatio = examOverView.getGradeDefeatRatio();
                groupRankPart = examOverView.getGradeRankPart();
            }
            // 显示年级排名
            if (!HfsCommonPref.getSchoolConfig().isStageRank(examId)) {
                // Same mapping as the class switch, but it uses the values chosen above, the
                // yellow marker drawable and the grade-defeat switch.
                switch (gradeRankTyp) {
                    case 5:
                        break;
                    case 4:
                        mLlGradeRank.setVisibility(View.VISIBLE);
                        mTvGradeRankName.setText("年级学历");
                        mMedalTv.setPadding(0, 0, 0, 0);
                        mTvGradeRankNum.setVisibility(View.GONE);
                        mTvGradeRankLevel.setVisibility(View.VISIBLE);
                        mIvGradeLevelIcon.setVisibility(View.VISIBLE);
                        mIvGradeHelpTv.setVisibility(View.VISIBLE);
                        mTvGradeRankLevel.setText(StringUtils.getLevelText(defeatRatio));

                        // 根据击败率显示学历图标
                        if (defeatRatio <= 20) {
                            mIvGradeLevelIcon.setImageResource(R.drawable.avatar_img_rs);
                        } else if (defeatRatio > 20 && defeatRatio <= 40) {
                            mIvGradeLevelIcon.setImageResource(R.drawable.avatar_img_xc);
                        } else if (defeatRatio > 40 && defeatRatio <= 60) {
                            mIvGradeLevelIcon.setImageResource(R.drawable.avatar_img_jr);
                        } else if (defeatRatio > 60 && defeatRatio <= 80) {
                            mIvGradeLevelIcon.setImageResource(R.drawable.avatar_img_gs);
                        } else {
                            mIvGradeLevelIcon.setImageResource(R.drawable.avatar_img_js);
                        }
                        break;
                    case 3:
                        // 年级击败率
                        if (defeatRatio != -1 && schoolConfig.isGradeDefeat(examId)) {
                            mLlGradeRatio.setVisibility(View.VISIBLE);
                            SpannableStringBuilder gradeRatio = ExamUtils.highlightPlaceholders(
                                    getString(R.string.score_rank_ratio_grade, defeatRatio + "%"),
                                    getResources().getColor(R.color.r25), true);
                            mTvGradeRatio.setText(gradeRatio);
                            mMedalTv.setPadding(0, 0, 0, 0);
                        }
                        break;
                    case 2:
                        mLlGradeRank.setVisibility(View.VISIBLE);
                        mTvGradeRankName.setCompoundDrawables(headyellow, null, null, null);
                        mTvGradeRankName.setText("年级排名");
                        mTvGradeRankNum.setText(String.valueOf(gradeRank));
                        break;
                    default:
                        mLlGradeRank.setVisibility(View.VISIBLE);
                        mTvGradeRankName.setCompoundDrawables(headyellow, null, null, null);
                        mTvGradeRankName.setText("年级所处位置");
                        mTvGradeRankNum.setText(String.valueOf(gradeRank));
                        break;
                }
            } else {
                mLlGradeRatio.setVisibility(View.VISIBLE);
                SpannableStringBuilder gradeRatio = ExamUtils.highlightPlaceholders(getString(R.string.score_rank_level_grade,
                        groupRankPart),
                        getResources().getColor(R.color.r25), true);
                mTvGradeRatio.setText(gradeRatio);
                if (examOverView.isStrongBaseSchool()) {
                    ivGradRadio.setVisibility(View.GONE);
                } else {
                    ivGradRadio.setVisibility(View.VISIBLE);
                }
                mMedalTv.setPadding(0, 0, 0, 0);
            }

            //勋章判断
            List<Integer> badge = examOverView.getBadge();
            Integer rep = badge.isEmpty() ? null : badge.get(0);
            ScoreBadge scoreBadge = rep != null ? ScoreBadge.getEnum(rep) : ScoreBadge.NONE;

            // 渲染排名勋章
            if (scoreBadge == ScoreBadge.NONE) {
                mIvRankMedal.setVisibility(View.GONE);
            } else {
                mIvRankMedal.setVisibility(View.VISIBLE);
                mIvRankMedal.setImageResource(scoreBadge.getIcon());
            }

            // 渲染进步奖杯
            ProgressiveBadge progressBadge = badge.size() > 1 ? ProgressiveBadge.getEnum(badge.get(1)) : ProgressiveBadge.NONE;
            if (progressBadge == ProgressiveBadge.NONE) {
                mIvProgressMedal.setVisibility(View.GONE);
            } else {
                mIvProgressMedal.setVisibility(View.VISIBLE);
                mIvProgressMedal.setImageResource(progressBadge.getIcon());
            }

            // The subject grid is hidden because this path shows no scores.
            mSubjectRv.setVisibility(View.GONE);
        }
    }

    /**
     * 渲染分数
     */
    private void renderScore(ExamOverView examOverView) {
        mTitleBar.getRightView().setVisibility(View.VISIBLE);
        mTvExamName.setText(examOverView.getName());

        // 显示跑马灯
        showTopMarquee();

        mLlScore.setVisibility(View.VISIBLE);
        tvNoScoreNotice.setVisibility(View.GONE);

        mProgressView.setMaxProgress(examOverView.getManfen());
        mProgressView.setProgressColors(new int[]{
                ContextCompat.getColor(this, R.color.red_21),
                ContextCompat.getColor(this, R.color.r25),
        });
        mProgressView.setProgress(examOverView.getScore());
        mProgressView.setProgressColors(new int[]{
                ContextCompat.getColor(this, R.color.red_21),
                ContextCompat.getColor(this, R.color.r25),
        });

        mTvMineScore.setText(CommonUtils.formatScore(examOverView.getScore()));
        mTvAllScore.setText("/" + CommonUtils.formatScore(examOverView.getManfen()));
        // Only THREE_ONE_TWO and THREE_THREE modes show the score and full mark before grading in
        // an extra row; other modes hide it.
        if (examOverView.getMode() == ExamMode.THREE_ONE_TWO || examOverView.getMode() == ExamMode.THREE_THREE) {
            mLlScoreOriginal.setVisibility(View.VISIBLE);
            mTvMineScoreOriginal.setText(CommonUtils.formatScore(examOverView.getScoreBeforeGrading()));
            mTvAllScoreOriginal.setText("/" + CommonUtils.formatScore(examOverView.getManfenBeforeGrading()) + ")");
        } else {
            mLlScoreOriginal.setVisibility(View.GONE);
        }

        // Reset before the class switch so an earlier render's rows do not remain.
        mLlClassRank.setVisibility(View.GONE);
        mLlClassRatio.setVisibility(View.GONE);
        mLlGradeRank.setVisibility(View.GONE);
        mLlGradeRatio.setVisibility(View.GONE);
        tvNoShowRank.setVisibility(View.GONE);
        mTvClassRankNum.setVisibility(View.VISIBLE);
        mHelpTv.setVisibility(View.GONE);
        mTvClassRankLevel.setVisibility(View.GONE);
        mIvClassLevelIcon.setVisibility(View.GONE);
        mLlClassRatio.setVisibility(View.GONE);
        mMedalTv.setPadding(CommonUtils.dp2px(8), 0, 0, 0);
        mTvClassRankName.setCompoundDrawables(null, null, null, null);
        Drawable headred = getResources().getDrawable(R.drawable.point_r25_4);
        headred.setBounds(0, 0, headred.getMinimumWidth(), headred.getMinimumHeight());

        // 显示班级排名
        if (!HfsCommonPref.getSchoolConfig().isStageRank(examId)) {
            // Same class mapping as renderLegacyScore, except that config 5 here shows the "rank
            // not shown" notice instead of leaving the area empty.
            switch (HfsCommonPref.getSchoolConfig().getClassRank(examId)) {
                case 5:
                    tvNoShowRank.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mLlClassRank.setVisibility(View.VISIBLE);
                    mTvClassRankName.setText("班级学历");
                    mMedalTv.setPadding(0, 0, 0, 0);
                    mTvClassRankNum.setVisibility(View.GONE);
                    mTvClassRankLevel.setVisibility(View.VISIBLE);
                    mIvClassLevelIcon.setVisibility(View.VISIBLE);
                    mHelpTv.setVisibility(View.VISIBLE);
                    float classDefeatRatio = examOverView.getClassDefeatRatio();
                    mTvClassRankLevel.setText(StringUtils.getLevelText(classDefeatRatio));

                    // 根据击败率显示学历图标
                    if (classDefeatRatio <= 20) {
                        mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_rs);
                    } else if (classDefeatRatio > 20 && classDefeatRatio <= 40) {
                        mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_xc);
                    } else if (classDefeatRatio > 40 && classDefeatRatio <= 60) {
                        mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_jr);
                    } else if (classDefeatRatio > 60 && classDefeatRatio <= 80) {
                        mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_gs);
                    } else {
                        mIvClassLevelIcon.setImageResource(R.drawable.avatar_img_js);
                    }
                    break;
                case 3:
                    // 班级击败率
                    if (examOverView.getClassDefeatRatio() != -1 && schoolConfig.isClassDefeat(examId)) {
                        mLlClassRatio.setVisibility(View.VISIBLE);
                        SpannableStringBuilder builder = ExamUtils.highlightPlaceholders(
                                getString(R.string.score_rank_ratio_class,
                                        examOverView.getClassDefeatRatio() + "%"),
                                getResources().getColor(R.color.r25),
                                true);
                        mTvClassRatio.setText(builder);
                        mMedalTv.setPadding(0, 0, 0, 0);
                    }
                    break;
                case 2:
                    mLlClassRank.setVisibility(View.VISIBLE);
                    mTvClassRankName.setCompoundDrawables(headred, null, null, null);
                    mTvClassRankName.setText("班级排名");
                    mTvClassRankNum.setText(String.valueOf(examOverView.getClassRank()));
                    break;
                default:
                    mLlClassRank.setVisibility(View.VISIBLE);
                    mTvClassRankName.setCompoundDrawables(headred, null, null, null);
                    mTvClassRankName.setText("班级所处位置");
                    mTvClassRankNum.setText(String.valueOf(examOverView.getClassRank()));
                    break;
            }
        } else {
            mLlClassRatio.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = ExamUtils.highlightPlaceholders(getString(R.string.score_rank_level_class,
                    examOverView.getClassRankPart()),
                    getResources().getColor(R.color.r25), true);
            mTvClassRatio.setText(builder);
            if (examOverView.isStrongBaseSchool()) {
                ivClassRadio.setVisibility(View.GONE);
            } else {
                ivClassRadio.setVisibility(View.VISIBLE);
            }
            mMedalTv.setPadding(0, 0, 0, 0);
        }

        //勋章判断
        List<Integer> badge = examOverView.getBadge();
        Integer rep = badge.isEmpty() ? null : badge.get(0);
        ScoreBadge scoreBadge = rep != null ? ScoreBadge.getEnum(rep) : ScoreBadge.NONE;

        // 渲染排名勋章
        if (scoreBadge == ScoreBadge.NONE) {
            mIvRankMedal.setVisibility(View.GONE);
        } else {
            mIvRankMedal.setVisibility(View.VISIBLE);
            mIvRankMedal.setImageResource(scoreBadge.getIcon());
        }

        // 渲染进步奖杯
        ProgressiveBadge progressBadge = badge.size() > 1 ? ProgressiveBadge.getEnum(badge.get(1)) : ProgressiveBadge.NONE;
        // Unlike the legacy path, the progress badge is also hidden when examType is 1.
        if (progressBadge == ProgressiveBadge.NONE || examType == 1) {
            mIvProgressMedal.setVisibility(View.GONE);
        } else {
            mIvProgressMedal.setVisibility(View.VISIBLE);
            mIvProgressMedal.setImageResource(progressBadge.getIcon());
        }

        mSubjectRv.setVisibility(View.VISIBLE);
        initSubjectList(examOverView);
    }

    /**
     * Two-column grid with nested scrolling off, so the surrounding NestedScrollView scrolls the
     * whole report. A new adapter is created and filled with the overview on each call.
     */
    private void initSubjectList(ExamOverView examOverView) {
        mSubjectRv.setFocusable(false);
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mSubjectRv.setLayoutManager(gridLayoutManager);
        mSubjectRv.setHasFixedSize(true);
        mSubjectRv.setNestedScrollingEnabled(false);
        ItemScoreSubjectAdapter mAdapter = new ItemScoreSubjectAdapter(this, examId);
        mAdapter.setData(examOverView);
        mSubjectRv.setAdapter(mAdapter);
    }

    @Override
    public ScoreViewPresenter getScorePresenter() {
        return this.scorePresenter;
    }

    /**
     * Joins each non-empty information string followed by six spaces, so ["A", "", "B"] gives "A
     * B      ". If every entry is empty the row's visibility is unchanged, and hidden parent
     * payment hides it regardless.
     */
    @Override
    public void showMemberMarquee(List<MarqueeInfo> marqueeInfo) {
        if (CommonUtils.isEmpty(marqueeInfo)) {
            mLlMemberMarquee.setVisibility(View.GONE);
        } else {
            StringBuilder builder = new StringBuilder();
            for (MarqueeInfo marquee : marqueeInfo) {
                if (!TextUtils.isEmpty(marquee.getInformation())) {
                    builder.append(marquee.getInformation());
                    builder.append("      ");
                }
            }
            if (builder.length() > 0) {
                mLlMemberMarquee.setVisibility(View.VISIBLE);
                mTvMemberMarquee.setMarqueeText(builder.toString());
                mTvMemberMarquee.startScroll();
            }
        }

        if (ShieldUtil.isParentPayHiddenForClient()) {
            mLlMemberMarquee.setVisibility(View.GONE);
        }
    }

    /**
     * Passes examId and examType as extras to the evaluation screen.
     */
    @OnClick(R2.id.ll_exam_evaluation)
    void goExamEvaluation() {
        UmengEvent.onEvent(this, "exam_cjbg_Bxz");
        Intent intent = new Intent(this, ExamEvaluationActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("exam_type", examType);
        startActivity(intent);
    }

    /**
     * Records purchase path "hy103" before routing to recharge, so the source can be told apart
     * from "hy102" in the pop-up.
     */
    @OnClick(R2.id.tv_member)
    void goMember() {
        UmengEvent.onEvent(getContext(), "exam_cjbg_fdan_Bkthy");
        BuyMemberPathHelp.savePath(this, "hy103");
        ARouter.getInstance().build("/user/activity/RechargeActivity").navigation();
    }

    /**
     * Delegates to the knowledge fragment. It returns false when that fragment is not attached,
     * which is the case for a locked report.
     */
    @Override
    public boolean handleKnowledgeQuery(String sn) {
        ReportKnowledgeFragment knowledgeFragment = (ReportKnowledgeFragment) fragmentManager.findFragmentByTag("report_knowledge");
        if (knowledgeFragment != null) {
            return knowledgeFragment.hasKnowledge(sn);
        }
        return false;
    }

    /**
     * Uses the real name only when the student is bound and synced, and the locally stored name
     * otherwise. The chosen platform receives the sentence, the app icon and the download page
     * URL.
     */
    @Override
    public void shareScore(String name) {
        if (shareUtils == null) {
            shareUtils = new YxShareUtils(this);
        }
        String studentName;
        if (HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced()) {
            studentName = HfsCommonPref.getStudentRealName();
        } else {
            studentName = ExamPref.getStudentName();
        }
        final String content = (studentName + "的" + name + "成绩比同层次学生的平均分高。没错，这很好分数！");
        shareUtils.showAllMediaDialog(share_media -> {
            String shareButtonText = ("好分数，让你的学习变的很酷！");
            shareUtils.shareWithDefaultMedia(shareButtonText, content, R.drawable.share_app_icon, Constants.webUrl("download.html"));
        });
    }

    @Override
    public void showYltStatus(final Integer programStatus) {
        // The status is captured in the click handler: 1 opens the recommendation page, 2 opens
        // the phone-binding dialog, 3 shows a "not yet published" toast, and other values do
        // nothing. Each call replaces the earlier handler.
        mRlGoRecommended.setOnClickListener(view -> {
            switch (programStatus) {
                case 1:
                    openCollegeRecommend();
                    break;
                case 2:
                    showYltDialog(this);
                    break;
                case 3:
                    ToastUtils.showShortText(getContext(), "成绩未公布，请耐心等待");
                    break;
                default:
            }
        });
    }

    /**
     * Role is 1 on the student client and 2 otherwise. For example, exam "e1" on a student client
     * builds "collegeRecommend.html?examId=e1&role=1" before Constants.webUrl.
     */
    private void openCollegeRecommend() {
        String url = "collegeRecommend.html?examId=" + examId + "&role=" + (HfsApp.getInstance().isStudentClient() ? 1 : 2);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Constants.webUrl(url));
        startActivity(intent);
    }

    /**
     * 是否显示联考计划院校推荐
     *
     * @param isYlt 0 不显示，其他值显示
     */
    private void showRecommend(int isYlt) {
        if (isYlt == 0) {
            mRlGoRecommended.setVisibility(View.GONE);
        } else {
            mRlGoRecommended.setVisibility(View.VISIBLE);
            yltPresenter = new YltPresenter(this);
            yltPresenter.checkYltStatus(examId);
        }
    }

    /**
     * Mode 0 labels the table for level against rank percentage; any other mode labels it for
     * schooling record against class defeat ratio. LevelAdapter(mode) supplies the rows, and the
     * separately inflated header is set on the adapter. The lambdas return Unit.INSTANCE to
     * satisfy the Kotlin function types.
     */
    private void showLevelRulesDialog(int mode) {
        AfdDialogsKt.showConfirmDialog(this, (DialogView1b view) -> {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_level_dialog, null, false);
            view.setContentView(contentView);

            TextView titleTv = view.findViewById(R.id.titleTv);
            titleTv.setTextColor(getResources().getColor(R.color.c23));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleTv.setGravity(Gravity.LEFT);

            View header = LayoutInflater.from(getContext()).inflate(R.layout.header_level_dialog, null, false);

            TextView nameTv = header.findViewById(R.id.tvName);
            TextView valueTv = header.findViewById(R.id.tvValue);
            contentView.findViewById(R.id.tvDes).setVisibility(View.GONE);

            if (mode == 0) {
                nameTv.setText("等第");
                view.setDialogTitle(getResources().getString(R.string.exam_level_rank_rules));
                valueTv.setText("对应排名（水平前%）");
            } else {
                view.setDialogTitle(getResources().getString(R.string.exam_schooling_record_rules));
                nameTv.setText("学历");
                valueTv.setText("班级击败率（%）");
            }

            RecyclerView recyclerView = contentView.findViewById(R.id.rvLevel);

            BaseQuickAdapter<LevelAdapter.LevelData, BaseViewHolder> mAdapter = new LevelAdapter(mode);
            mAdapter.setHeaderView(header);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdapter);
            view.setPositiveButton("我知道了", true, dialog -> Unit.INSTANCE);
            return Unit.INSTANCE;
        }).show();
    }


    /**
     * A successful submit comes back through onSignSuccess, which updates the model and the icons.
     */
    @OnClick(R2.id.tv_sign)
    void parentSign() {
        scorePresenter.submitStatus(examId);
    }

    /**
     * Returns early while a dialog is showing, so the countdown and listeners are not set up
     * twice. Tapping outside does not close it. The code button and the confirm button read the
     * trimmed phone field at tap time.
     */
    public void showYltDialog(BaseActivity activity) {
        if (yltDialog != null && yltDialog.getDialog().isShowing()) {
            return;
        }
        yltDialog = AfdDialogsKt.showCustomDialog(activity, view -> {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_ylt_schools_recommended, null, false);
            view.setContentView(contentView);
            EditText phoneEditText = contentView.findViewById(R.id.et_phone);
            contentView.findViewById(R.id.iv_dismiss).setOnClickListener(v -> view.getDialog().dismiss());
            view.getDialog().setCanceledOnTouchOutside(false);

            EditText verifyEditText = contentView.findViewById(R.id.et_verify_code);

            verifyCodeTv = contentView.findViewById(R.id.tv_verify_code);
            verifyCodeTv.setOnClickListener(v -> {
                String phoneNum = phoneEditText.getText().toString().trim();
                if (yltPresenter != null) {
                    yltPresenter.sendVerifyCode(phoneNum);
                }
            });
            contentView.findViewById(R.id.btn_come_in).setOnClickListener(v -> {
                String phoneNum = phoneEditText.getText().toString().trim();
                String verifyCode = verifyEditText.getText().toString().trim();
                if (yltPresenter != null) {
                    yltPresenter.bindPhone(phoneNum, verifyCode);
                }
            });
            // Stops the countdown when the dialog closes, so a reopened dialog starts from a fresh
            // count.
            view.setOnDismissListener(dialog -> {
                if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                    countdownDisposable.dispose();
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        yltDialog.show();
    }

    /**
     * Closes the dialog, opens the recommendation page, then asks for the status again so
     * showYltStatus installs a handler for the new status. yltPresenter was created in
     * showRecommend.
     */
    @Override
    public void onBindSuccess() {
        if (yltDialog != null) {
            yltDialog.getDialog().dismiss();
        }
        // 跳转院校推荐
        openCollegeRecommend();
        // 刷新联考状态
        yltPresenter.checkYltStatus(examId);
    }

    /**
     * Starts the 60-second lockout on the code button of the dialog currently shown.
     */
    @Override
    public void onCodeSent() {
        startVerifyCountdown();
    }

    /**
     * 显示或隐藏加载进度
     */
    @Override
    public void setProgressVisible(boolean visible) {
        findViewById(R.id.rl_progress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoData() {
        new NoDataView()
                .attachTo(this)
                .showDefaultNoData();
    }

    /**
     * Forwards the result to UMShareAPI so the share SDK can finish its callback. Request 999 with
     * result 111 shows the follow dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            if (resultCode == 111) {
                new WXAttentionFuDaoDialog(this, 1, null).show();
            }
        }
    }

    /**
     * Views are bound and dependencies injected before anything uses them. fragmentManager and
     * schoolConfig are set before the presenter starts, because the render path reads both.
     * EventBus registration here is paired with unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_report);
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);

        if (HfsApp.getInstance().isParentClient()) {
            initLayoutTransition();
            mRlContaincer.setVisibility(View.VISIBLE);
        } else {
            mRlContaincer.setVisibility(View.GONE);
        }

        initTitleBar();
        mTitle.setText(ExamPref.getStudentName() + "专属学情分析报告");
        schoolConfig = ExamPref.getSchoolConfig();
        dialogLayout = findViewById(R.id.rl_score_report_dialog);
        generateImage = findViewById(R.id.iv_generate);
        skipTv = findViewById(R.id.tv_skip);
        bindClickListeners();
        Intent intent = getIntent();
        examId = intent.getStringExtra(EXTRA_EXAM_ID);
        adId = intent.getStringExtra(EXTRA_AD_ID);
        // Defaults to true when the launcher does not pass the flag.
        isYlt = intent.getBooleanExtra("extra_isYlt", true);
        fragmentManager = getSupportFragmentManager();
        scorePresenter = new ScoreViewPresenter(this);
        scorePresenter.setYlt(isYlt);
        scorePresenter.setExamId(examId);
        scorePresenter.start();
        adPresenter = new AdPresenter(this);
        // The 703 ad load feeds the floating service image in showAds, independent of the 503
        // pop-up ad.
        adPresenter.loadAd(703);

        if (HfsApp.getInstance().isStudentClient()) {
            mLlGoParent.setVisibility(View.VISIBLE);
        } else {
            mLlGoParent.setVisibility(View.GONE);
        }

        // Shielding overrides the student-client check above and hides the parent-download link.
        if (ShieldUtil.isShielded()) {
            mLlGoParent.setVisibility(View.GONE);
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent currentIntent = getIntent();
        examId = currentIntent.getStringExtra(EXTRA_EXAM_ID);
    }

    /**
     * Removes the locked-state fragments (M2, M3, dravotec) in one transaction, keeping M1 and
     * knowledge. It runs synchronously so the renderReport that follows in refreshReport does not
     * find them by tag and can add the unlocked fragments.
     */
    public void removeGuideFragments() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment m2Fragment = fragmentManager.findFragmentByTag("GuideM2Fragment");
        if (m2Fragment != null) {
            fragmentTransaction.remove(m2Fragment);
        }
        Fragment m3Fragment = fragmentManager.findFragmentByTag("GuideM3Fragment");
        if (m3Fragment != null) {
            fragmentTransaction.remove(m3Fragment);
        }
        Fragment dravotec = fragmentManager.findFragmentByTag("report_dravotec");
        if (dravotec != null) {
            fragmentTransaction.remove(dravotec);
        }
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Dismisses any open recommendation dialog and unregisters from EventBus, matching the
     * registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (yltDialog != null) {
            yltDialog.getDialog().dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (shareUtils != null) {
            shareUtils = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengEvent.onEvent(this, "ks_xkfx_kfzx_show");
        resumeTime = System.currentTimeMillis();
    }

    /**
     * While the purchase pop-up is visible, back is consumed, so only the skip or generate buttons
     * close it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogLayout.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only "vip" recharges unlock the report; other recharge types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent reChargeEvent) {
        if (TextUtils.equals(reChargeEvent.getType(), "vip")) {
            refreshReport();
        }
    }

    /**
     * Using a rank voucher opens the analysis screen and unlocks this report in the same way as a
     * paid purchase.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseRankVolumeEvent(UseRankVolumeEvent useRankVolumeEvent) {
        openRankAnalysis();
        refreshReport();
    }

    void openRankAnalysis() {
        Intent intent = new Intent(this, RankAnalysisActivity.class);
        intent.putExtra("extra_examid", examId);
        intent.putExtra("examType", examType);
        startActivity(intent);
    }

    /**
     * Forces the visible flag to 1 so isVisible returns true, removes the locked-state fragments
     * and renders again. examOverView must already be loaded.
     */
    void refreshReport() {
        examOverView.setVisible(1);
        removeGuideFragments();
        renderReport(examOverView);
    }

    /**
     * examType is derived before rendering because renderScore reads it for the progress badge.
     */
    @Override
    public void showExamOverView(ExamOverView examOverView) {
        this.examOverView = examOverView;
        examType = examOverView.isStrongBaseSchool() ? 1 : 0;
        renderReport(examOverView);
    }

    /**
     * Tickets are stored before the null check, so a null result keeps the pop-up click inert.
     * When parent payment is hidden and no ticket is owned, the ad request is skipped and the
     * pop-up is never shown.
     */
    @Override
    public void onCreditTicketsLoaded(CreditTickets creditTickets) {
        this.creditTickets = creditTickets;
        if (creditTickets == null) {
            return;
        }
        // 屏蔽付费内容且没有可用券时不弹窗
        if (ShieldUtil.isParentPayHiddenForClient() && creditTickets.getOwningCount() < 1) {
            return;
        }

        adPresenter.loadAd(503);
    }

    /**
     * The 503 and 703 marks are handled separately. For 503, a mode-0 ad with both point and coin
     * cost at -1 stops before any pop-up. Otherwise the pop-up stays hidden until the picture load
     * finishes, either way, and is shown only when the school config enables the analysis report
     * for this exam.
     */
    @Override
    public void showAds(List<AdData> adDataList, int mark) {
        if (mark == 503 && adDataList != null && adDataList.size() > 0) {
            this.adDataList = adDataList;
            if (this.adDataList.get(0).getMode() == 0) {
                if (creditTickets.getPointCost() == -1 && creditTickets.getStudyCoinCostFloat() == -1) {
                    return;
                }
            }
            UmengEvent.onEvent(getContext(), "exam_cjfxbg_pljsctc");
            dialogLayout.setVisibility(View.GONE);

            GlideUtil.loadImage(this, this.adDataList.get(0).getPicUrl(), generateImage, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (ExamPref.getSchoolConfig().isExamAnalysisReport(examId)) {
                        dialogLayout.setVisibility(View.VISIBLE);
                    }
                    // Returning false lets Glide continue its normal handling, setting the image
                    // or the error drawable on generateImage.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (ExamPref.getSchoolConfig().isExamAnalysisReport(examId)) {
                        dialogLayout.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });
        }
        // The image shows only on the parent client with a non-empty ad list; otherwise
        // kefuVisible is cleared so touches stop restoring the image.
        if (mark == 703) {
            if (HfsApp.getInstance().isParentClient() && adDataList != null && adDataList.size() > 0) {
                kefuVisible = true;
                mIvImageKefu.setVisibility(View.VISIBLE);
                AdUtils.Companion.create(this).showAd(mark, mIvImageKefu);
            } else {
                kefuVisible = false;
                mIvImageKefu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A failed load hides only the element tied to that mark: the purchase pop-up for 503 or the
     * floating image for 703.
     */
    @Override
    public void showAdLoadFailed(int mark) {
        if (mark == 503) {
            dialogLayout.setVisibility(View.GONE);
        }
        if (mark == 703) {
            mIvImageKefu.setVisibility(View.GONE);
        }
    }

    /**
     * The request is chosen by whether adId is set. Success opens rank analysis and unlocks the
     * report; any other result closes this activity. Both subscriptions are added to the
     * activity's disposables.
     */
    public void purchaseAnalysis() {
        UmengEvent.onEvent(this, "exam_cjbg_Bpmfx");
        if (TextUtils.isEmpty(adId)) {
            addDisposable(mConsumeActivityApi.consumeVirtualGood(this,
                    VirtualGoodCode.FUNCTION_EXAM_ANALYSIS, examId)
                    .subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult result) {
                            if (result.isSuccess()) {
                                openRankAnalysis();
                                refreshReport();
                            } else {
                                finish();
                            }
                        }
                    })
            );
        } else {
            addDisposable(mConsumeActivityApi.consumeForExam(this, VirtualGoodCode.FUNCTION_EXAM_ANALYSIS, examId, null,
                    null, adId)
                    .subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult result) {
                            if (result.isSuccess()) {
                                openRankAnalysis();
                                refreshReport();
                            } else {
                                finish();
                            }
                        }
                    }));
        }
    }

}
