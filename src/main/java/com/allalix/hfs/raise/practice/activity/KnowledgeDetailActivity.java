/*
 * Runs the knowledge-point detail screen, opened through its ARouter path or an intent carrying a
 * subject, a knowledge id, a starting tab and an optional PK id. onCreate builds the title, the
 * header and three tabs, asks the presenter for the mastery level, and onResume refreshes the
 * practice status each time the screen returns. The practice button does nothing until a status
 * has arrived. After that, a PK id leads to a PK brief and a PK join. Without one, the flow
 * resumes an unfinished practice or creates a new one, through the presenter for members or
 * through the consume API for others. Each success path ends in startPractice, and the presenter
 * reports its results through the onXxx callbacks.
 */
package com.allalix.hfs.raise.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.RaisePref;
import com.allalix.hfs.raise.activity.PracticeQuestionActivity;
import com.allalix.hfs.raise.practice.adapter.DetailPageAdapter;
import com.allalix.hfs.raise.practice.contract.KnowledgeDetailContract;
import com.allalix.hfs.raise.practice.fragment.ExamWeightFragment;
import com.allalix.hfs.raise.practice.fragment.KnowledgeExplainFragment;
import com.allalix.hfs.raise.practice.fragment.TestedSubjectsFragment;
import com.allalix.hfs.raise.practice.presenter.KnowledgeDetailPresenter;
import com.allalix.hfs.raise.timeline.activity.PkPracticeQuestionActivity;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar1;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.raise.entity.knowledge.KnowledgeStatus;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.pk.PkBrief;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.StartKnowledgeReq;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeInfo;

import java.util.ArrayList;

/**
 * 知识点掌握地图--知识点详情页
 */

@Route(path = "/raise/knowledgeDetailActivity")
public class KnowledgeDetailActivity extends BaseActivity implements KnowledgeDetailContract.KnowledgeDetailView {

    /**
     * Arrives as a long and is kept as its decimal string in knowledgeId.
     */
    public static final String EXTRA_KNOWLEDGE_ID = "knowledge_id";
    public static final String EXTRA_KNOWLEDGE_NAME = "knowledge_name";
    /**
     * Tab index from 0 to 2. onCreate resets larger values to 0.
     */
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_PK_ID = "pk_id";

    /**
     * Filled by ARouter's inject call in onCreate, and needed only on the paths for non-members.
     */
    @Autowired
    ConsumeActivityApi mConsumeActivityApi;

    /**
     * -1 when the extra is absent.
     */
    int subject;
    String knowledgeId = "";
    private int page;
    private String pkId;
    /**
     * Set from the PK brief before any PK practice is started.
     */
    private long pkEndTime;
    private ViewPager viewPager;
    private KnowledgeDetailPresenter presenter;
    private YxAlertDialog explainDialog;
    private ScrollableLayout mScrollableLayout;
    private YxAlertDialog mNoQuestionDialog;
    /**
     * Assigned only when a successful result carries data, and never set back to null. This is why
     * startPk can read it once the practice button has passed its null check.
     */
    private KnowledgeStatus mKnowledgeStatus;

    private void showPkRemainingDialog(String timeRemainingStr) {
        // "Leave" does nothing. "Continue" calls startPk. The dialog cannot be cancelled, so the
        // user must pick one of the two.
        DialogUtil.createMessageOnlyBuilder(this, "本次pk还有" + timeRemainingStr + "结束，继续答题可能答不完哦！")
                .setNegativeButton("离开", (dialog, which) -> {
                }).setPositiveButton("继续答题", (dialog, which) -> startPk()).setCancelable(false).create().show();
    }

    private void startPractice(String practiceId) {
        // A null or empty pkId opens normal practice; otherwise the PK screen receives the end time stored
        // by onPkBrief, which is 0 until that has run.
        if (TextUtils.isEmpty(pkId)) {
            Intent intent = new Intent(this, PracticeQuestionActivity.class);
            intent.putExtra("practiceId", practiceId);
            startActivityWithEventId(intent, "zsd_zsdlx_self_in");
        } else {
            Intent intent = new Intent(this, PkPracticeQuestionActivity.class);
            intent.putExtra("practiceId", practiceId);
            intent.putExtra("endTime", pkEndTime);
            startActivityWithEventId(intent, "zsd_zsdlx_self_in");
        }
    }

    private void initTitle() {
        YxTitleBar1 mTitleBar = (YxTitleBar1b) findViewById(R.id.title);
        String title =  getIntent().getStringExtra(KnowledgeDetailActivity.EXTRA_KNOWLEDGE_NAME);
        // Names longer than 10 characters are cut to 10 characters plus "...". For example, a
        // 14-character name shows 10 characters followed by "...". A null name is set as it is.
        if (title != null && title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }
        mTitleBar.getTitleView().setText(title);
    }

    private void initHeader() {
        findViewById(R.id.master_help).setOnClickListener(v -> showHelp());
        findViewById(R.id.start_practise).setOnClickListener(v -> onPracticeClick());
        ((TextView) findViewById(R.id.username)).setText(RaisePref.getStudentRegion());
        String iconUrl = UserInfoSPCache.getAvatar();
        ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
        // Falls back to the bundled student drawable as the placeholder image.
        GlideUtil.loadImage(KnowledgeDetailActivity.this, iconUrl, R.drawable.bitmap_student, userIcon);
    }

    private void initTabs() {
        mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The order of the list fixes tab indices 0, 1 and 2, which are the values that EXTRA_PAGE
        // and onPageSelected rely on.
        final ArrayList<BaseFragment> fragments = new ArrayList<>();
        BaseFragment examWeightFragment = ExamWeightFragment.newInstance(knowledgeId);
        BaseFragment explainFragment = KnowledgeExplainFragment.newInstance(knowledgeId);
        BaseFragment knowledgeSubjectsFragment = TestedSubjectsFragment.newInstance(knowledgeId);
        examWeightFragment.setEventId("zsd_ksqz_self_in");
        explainFragment.setEventId("zsd_zsxq_self_in");
        knowledgeSubjectsFragment.setEventId("zsd_yktm_self_in");
        fragments.add(examWeightFragment);
        fragments.add(explainFragment);
        fragments.add(knowledgeSubjectsFragment);

        DetailPageAdapter adapter = new DetailPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        TabLayout tablayout = (TabLayout) findViewById(R.id.tabLayout);
        // Existing tabs are cleared before the TabLayout is rebuilt from the pager adapter.
        tablayout.removeAllTabs();
        tablayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each fragment is cast to ScrollableContainer, so a fragment that does not
                // implement it would throw here.
                mScrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(position));
                if (position == 0) {
                    UmengEvent.onEvent(getContext(), "kb_zsdxq_Bksqz");
                } else if (position == 1) {
                    UmengEvent.onEvent(getContext(), "kb_zsdxq_Bzsjj");
                } else {
                    UmengEvent.onEvent(getContext(), "kb_zsdxq_Byktm");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected does not fire for the starting page, so its event and scroll container
        // are set here by hand.
        UmengEvent.onEvent(getContext(), "kb_zsdxq_Bksqz");
        mScrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));
    }

    private void showHelp() {
        UmengEvent.onEvent(KnowledgeDetailActivity.this, "kb_zsdxq_Bsm");
        // Built on first use and shown again afterwards.
        if (explainDialog == null) {
            explainDialog = DialogUtil.createTitledTextAlertBuilder(KnowledgeDetailActivity.this,
                            "根据得分和题目总分，算出得分率，即为知识点掌握度"
                    , "知识点掌握度")
                    .setPositiveButton(R.string.knowed, null).create();
        }
        explainDialog.show();
    }

    private void showNoQuestionDialog() {
        if (mNoQuestionDialog == null) {
            mNoQuestionDialog = DialogUtil.createTitledTextAlertBuilder(KnowledgeDetailActivity.this,
                            "该知识点的练习题正在建设中,敬请期待！"
                    , "无题目")
                    .setPositiveButton(R.string.knowed, null).create();
        }
        mNoQuestionDialog.show();
    }

    private void initData() {
        // Created here in onCreate, so it exists before onResume uses it.
        presenter = new KnowledgeDetailPresenter(KnowledgeDetailActivity.this);
        // The progress indicator is dismissed in onKnowledgeInfo.
        showProgress("");
        presenter.getKnowledgeInfo(knowledgeId);
    }

    private void initView() {
        initTitle();
        initHeader();
        initTabs();
        RaisePref.markKnowledgeDetailVisited();
    }

    private void onPracticeClick() {
        if (mKnowledgeStatus == null) {  //数据异常，不处理
            return;
        }
        UmengEvent.onEvent(getContext(), "kb_zsdxq_Bkslx");
        // In PK mode the brief is fetched first, and onPkBrief decides whether to warn the user or
        // join.
        if (!TextUtils.isEmpty(pkId)) {
            presenter.getPkBrief(pkId);
            UmengEvent.onEvent(this, "kb_zsdksdt_Bksdt");
        } else {  //用户未完成上一次的练习只能继续上次的练习没有完成的题目
            String pId = mKnowledgeStatus.getUnfinishedPracticeId();
            if (!TextUtils.isEmpty(pId)) {
                // A cached practice opens at once. Otherwise it is fetched behind a progress
                // indicator.
                if (presenter.isPracticeCached(pId)) {
                    startPractice(pId);
                } else {
                    showProgress("正在获取练习...");
                    presenter.getPractice(pId);
                }
            } else {   //用户没有未完成练习,去生成练习
                if (mKnowledgeStatus.isMember()) {   //会员有免费次数
                    showProgress("正在生成练习...");
                    presenter.startKnowledgePractice(subject, knowledgeId);
                } else {  //非会员无免费次数,弹窗确认
                    StartKnowledgeReq request = new StartKnowledgeReq(subject, knowledgeId);
                    // The purchase path is saved before the consume request is sent.
                    BuyMemberPathHelp.savePath(this, "hy106");
                    addDisposable(mConsumeActivityApi.startKnowledgeConsume(this, request).subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult t) {
                            // Code 0 with a Specific payload starts the practice, and code 1 shows
                            // the no-questions dialog. Other codes get no reaction here.
                            if (t.getCode() == 0 && t.getData() instanceof Specific) {
                                Specific bean = (Specific) t.getData();
                                startPractice(bean.getPracticeId());
                            } else if (t.getCode() == 1) {
                                showNoQuestionDialog();
                            }
                        }
                    }));
                }
            }
        }
    }

    private void startPk() {
        if (mKnowledgeStatus.isMember()) {   //会员有免费次数
            showProgress("正在生成pk...");
            presenter.joinPk(pkId);
        } else {  //非会员无免费次数,弹窗确认
            // Non-members go through the consume API with the PK id, and the id of the returned
            // JoinPk is used as the practice id.
            addDisposable(mConsumeActivityApi.loadActivityInfo(this, pkId).subscribeWith(new YxSubscriber<YxHttpResult>() {
                @Override
                public void onValue(YxHttpResult t) {
                    if (t.getCode() == 0 && t.getData() instanceof JoinPk) {
                        JoinPk bean = (JoinPk) t.getData();
                        startPractice(bean.getId());
                    } else if (t.getCode() == 1) {
                        showNoQuestionDialog();
                    }
                }
            }));
        }
    }

    @Override
    public void onPkBrief(YxHttpResult<PkBrief> result) {
        // A null result or a non-zero code does nothing, so the tap has no visible effect.
        if (result != null && result.getCode() == 0) {
            PkBrief pkBrief = result.getData();
            // Stored before branching, so that startPractice hands the end time to the PK screen.
            pkEndTime = pkBrief.getEndTime();
            long currentTime = System.currentTimeMillis();
            long timeRemaining = pkBrief.getEndTime() - currentTime;
            // 25 * 60 * 1000 is 1,500,000 ms. An end 10 minutes away (600,000 ms) shows the
            // warning. An end 30 minutes away, or one already passed, joins directly. The int cast
            // only ever sees values under 1,500,000.
            if (timeRemaining < 25 * 60 * 1000 && timeRemaining > 0) {
                showPkRemainingDialog(DateUtils.formatDuration((int) timeRemaining));
            } else {
                startPk();
            }
        }
    }

    @Override
    public void onPracticeGenerated(YxHttpResult<Specific> result) {
        dismissProgress();
        // getData is read before the success check, so result itself must be non-null.
        Specific bean = result.getData();
        if (result.isSuccess() && bean != null) {
            startPractice(bean.getPracticeId());
        } else {
            ToastUtils.showShortText(this, "练习获取失败，请重新尝试...");
        }
    }

    @Override
    public void onKnowledgeInfo(YxHttpResult<KnowledgeInfo> result) {
        dismissProgress();
        KnowledgeInfo knowledge = result.getData();
        // Code 5 or missing data is treated as never tested. The view then shows the not-tested
        // label instead of the rating.
        if (result.getCode() != 5 && knowledge != null) {
            // The level is halved into stars, so a level of 7 gives 3.5 stars. Levels of 4 or
            // below (2.0 stars or fewer) show the need-improvement label.
            float level = (float) (knowledge.getLevel() / 2.0);

            if (level <= 2.0f) {
                findViewById(R.id.need_up).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.need_up).setVisibility(View.GONE);
            }
            RatingBar ratingBar = (RatingBar) findViewById(R.id.level);
            ratingBar.setRating(level);
        } else {
            findViewById(R.id.has_not_test).setVisibility(View.VISIBLE);
            findViewById(R.id.level).setVisibility(View.GONE);
        }
    }

    @Override
    public void onJoinPk(YxHttpResult<JoinPk> result) {
        dismissProgress();
        JoinPk bean = result.getData();
        // Code 0 with data starts the practice, code 1 means there are no questions, and any other
        // code shows the server message.
        if (result.getCode() == 0 && bean != null) {
            startPractice(bean.getId());
        } else if (result.getCode() == 1) {
            showNoQuestionDialog();
        } else {
            ToastUtils.showShortText(this, result.getMessage());
        }
    }

    @Override
    public void onKnowledgeStatus(YxHttpResult<KnowledgeStatus> result) {
        // A failed result or one without data keeps the previously loaded status.
        if (result.isSuccess()) {
            KnowledgeStatus data = result.getData();
            if (data != null) {
                mKnowledgeStatus = data;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        ARouter.getInstance().inject(this);
        subject = getIntent().getIntExtra(EXTRA_SUBJECT, -1);
        // For example, an id of 1234 becomes "1234". A missing extra becomes "-1".
        knowledgeId = (getIntent().getLongExtra(EXTRA_KNOWLEDGE_ID, -1)) + "";
        page = getIntent().getIntExtra(EXTRA_PAGE, 0);
        pkId = getIntent().getStringExtra(EXTRA_PK_ID);
        // The event fires for any non-null PK id, even an empty one, though startPractice treats
        // an empty id as normal practice.
        if (pkId != null) {
            UmengEvent.onEvent(this, "kb_zsdksdt_Pzsdksdt");
        }
        if (page > 2) {
            page = 0;
        }
        // initView must run first, because it creates the viewPager that the posted runnable below
        // uses.
        initView();
        initData();
        // Posted so that it runs after the adapter is attached. Any page other than 0 then
        // triggers onPageSelected.
        new Handler().post(() -> viewPager.setCurrentItem(page));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a practice refreshes the unfinished-practice id
        // and membership.
        presenter.getKnowledgeStatus(subject, knowledgeId);
    }

    @Override
    public void onPracticeStarted(YxHttpResult<Specific> result) {
        dismissProgress();
        Specific bean = result.getData();
        // Same code handling as onJoinPk, except that other failures let the result show its own
        // message.
        if (result.getCode() == 0 && bean != null) {
            startPractice(bean.getPracticeId());
        } else if (result.getCode() == 1) {
            showNoQuestionDialog();
        } else {
            result.showMessage(this);
        }
    }
}
