/*
 * Shows the detail screen for one knowledge point, driven by the subject, id, name and starting
 * tab in the launching intent. It builds a title bar, a user header and a three-tab pager, then
 * hands loading to a presenter that answers through the KnowledgeDetailView callbacks. The mastery
 * level from onKnowledgeInfoLoaded fills a rating bar. The status fetched on every resume sets the
 * practice button label and is kept for startPractice. That method resumes an unfinished practice,
 * generates one for members, or goes through a credit request for non-members, and each path opens
 * the practice screen via the router.
 */
package com.allalix.hfs.knowledge.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.router.ActivityRouter;
import com.router.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.MembershipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.request.CreditRequest;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.detail.adapter.KnowledgePagerAdapter;
import com.allalix.hfs.knowledge.detail.fragment.KnowledgeCourseFragment;
import com.allalix.hfs.knowledge.detail.fragment.KnowledgeExplainFragment;
import com.allalix.hfs.knowledge.detail.fragment.KnowledgeQuestionFragment;
import com.allalix.hfs.knowledge.detail.presenter.KnowledgeDetailPresenterImpl;
import com.allalix.hfs.knowledge.detail.presenter.contract.KnowledgeDetailPresenter;
import com.allalix.hfs.knowledge.detail.presenter.contract.KnowledgeDetailView;
import com.allalix.networkmodule.callback.HttpResultCallback;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.CustomDialog;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.scrolllayout.helper.ScrollLayoutListener;
import com.allalix.utils.ImageLoader;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.raise.entity.knowledge.KnowledgeStatus;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.StartKnowledgeReq;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeInfo;

import java.util.ArrayList;

/**
 * 知识点详情
 */

@Route(module = "knowledge", path = "knowledge/knowledgeDetailActivity", params = {"subject->int", "knowledge_id->long", "knowledge_name->String", "page->int"})
public class KnowledgeDetailActivity extends BaseActivity implements KnowledgeDetailView {

    // Extra keys read in onCreate; they match the parameter names declared in the Route
    // annotation.
    public static final String SUBJECT_KEY = "subject";
    public static final String KNOWLEDGE_ID_KEY = "knowledge_id";
    public static final String KNOWLEDGE_NAME_KEY = "knowledge_name";
    public static final String PAGE_KEY = "page";
    ViewPager viewPager;
    int subjectId;
    String knowledgeId = "";
    private TextView startPractiseButton;
    private KnowledgeDetailPresenter presenter;
    private String knowledgeName;
    private CustomDialog explainDialog;
    private CustomDialog noQuestionDialog;

    private ScrollableLayout scrollableLayout;

    // Last status delivered by onKnowledgeStatusLoaded; it stays null until a successful load, and
    // startPractice does nothing while it is null.
    private KnowledgeStatus knowledgeStatus;

    // Tab shown on open; after the check in onCreate it is never above 2.
    int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);

        // A missing subject extra leaves -1.
        subjectId = getIntent().getIntExtra(SUBJECT_KEY, -1);
        // The long id is turned into its decimal text, so a missing extra gives the string "-1".
        knowledgeId = getIntent().getLongExtra(KNOWLEDGE_ID_KEY, -1) + "";
        knowledgeName = getIntent().getStringExtra(KNOWLEDGE_NAME_KEY);
        pageIndex = getIntent().getIntExtra(PAGE_KEY, 0);

        // Only three tabs exist, so a page above 2 falls back to the first tab, e.g. page=5 opens
        // tab 0.
        if (pageIndex > 2) {
            pageIndex = 0;
        }

        // Views come first so that startPractiseButton and the pager exist before any presenter
        // callback touches them.
        initViews();

        initPresenter();

        // 等当前的界面初始化完成后再切换到指定页
        new Handler().post(() -> viewPager.setCurrentItem(pageIndex));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is refetched on every resume, so the button label and knowledgeStatus follow
        // changes made while another screen was in front.
        presenter.loadKnowledgeStatus(subjectId, knowledgeId);
    }

    // Returns the presenter built in initPresenter; it is null until onCreate has run.
    public KnowledgeDetailPresenter getPresenter() {
        return presenter;
    }

    private void initViews() {
        initTitleBar();
        initUserInfo();
        initViewPager();
        startPractiseButton = findViewById(R.id.start_practise);
        // The button is enabled only when MembershipUtil allows practice, and this is read once at
        // creation, not on resume.
        boolean flag = false;
        if (MembershipUtil.isPracticeEnabled()) {
            flag = true;
        }
        startPractiseButton.setEnabled(flag);
        startPractiseButton.setOnClickListener(v -> startPractice());
    }

    // Attaching this activity routes all presenter results to the on...Loaded/Started/Generated
    // methods below; the progress shown here is dismissed in onKnowledgeInfoLoaded.
    private void initPresenter() {
        presenter = new KnowledgeDetailPresenterImpl();
        presenter.attachView(this);

        showProgress("");
        presenter.loadKnowledgeInfo(knowledgeId);
    }

    private void initTitleBar() {
        YxTitleBar title = findViewById(R.id.title);
        bindTitleBar(title);
        title.setTitle(knowledgeName);
    }

    private void initUserInfo() {
        findViewById(R.id.master_help).setOnClickListener(v -> showExplainDialog());
        ((TextView) findViewById(R.id.username)).setText(MembershipUtil.getUserName());
        ImageLoader.loadImage(this, MembershipUtil.getAvatarUrl(), R.drawable.bitmap_student, (ImageView) findViewById(R.id.user_icon));
    }

    // The dialog is built on first tap and reused afterwards, while the analytics event is sent on
    // every tap.
    final void showExplainDialog() {
        MobclickAgent.onEvent(this, "kb_zsdxq_Bsm");
        if (explainDialog == null) {
            explainDialog = DialogUtils.createDialog(this,
                    "根据得分和题目总分，算出得分率，即为知识点掌握度", "知识点掌握度")
                    .setPositiveButton(R.string.knowed, null)
                    .create();
        }
        explainDialog.show();
    }

    private void initViewPager() {
        scrollableLayout = findViewById(R.id.scrollableLayout);

        viewPager = findViewById(R.id.viewPager);
        // The order question, explain, course fixes the tab indexes that onPageSelected maps to
        // scroll containers and event names; each fragment must implement ScrollLayoutListener or
        // the casts below throw ClassCastException.
        final KnowledgeQuestionFragment fragment1 = KnowledgeQuestionFragment.newInstance(knowledgeId);
        final KnowledgeExplainFragment fragment2 = KnowledgeExplainFragment.newInstance(knowledgeId);
        final KnowledgeCourseFragment fragment3 = KnowledgeCourseFragment.newInstance(knowledgeId);
        fragment1.setEventId("zsd_ksqz_self_in");
        fragment2.setEventId("zsd_zsxq_self_in");
        fragment3.setEventId("zsd_yktm_self_in");
        final ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        final KnowledgePagerAdapter pagerAdapter = new KnowledgePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager fills the tabs from the adapter, so stale tabs are removed first.
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The scrollable layout is told which fragment's content scrolls, so the shared
                // header follows the visible tab.
                scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollLayoutListener) fragments.get(position));

                // Position 0 is the question tab, 1 the explain tab, and any other position is
                // counted as the course tab.
                if (position == 0) {
                    MobclickAgent.onEvent(getContext(), "kb_zsdxq_Bksqz");
                } else if (position == 1) {
                    MobclickAgent.onEvent(getContext(), "kb_zsdxq_Bzsjj");
                } else {
                    MobclickAgent.onEvent(getContext(), "kb_zsdxq_Byktm");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the page already showing, so the first tab's event and
        // scroll container are set here by hand.
        MobclickAgent.onEvent(getContext(), "kb_zsdxq_Bksqz");
        scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollLayoutListener) fragments.get(0));
    }

    // Nothing happens until a status has loaded. An unfinished practice id takes priority over
    // creating a new practice, and only when no such id exists does membership pick between
    // presenter generation and the credit request.
    final void startPractice() {
        if (knowledgeStatus != null) {
            MobclickAgent.onEvent(getContext(), "kb_zsdxq_Bkslx");
            String practiceId = knowledgeStatus.getUnfinishedPracticeId();
            if (!TextUtils.isEmpty(practiceId)) {
                // A practice the presenter already holds opens at once; otherwise it is fetched
                // and onPracticeStarted opens it.
                if (presenter.isPracticeLoaded(practiceId)) {
                    openPractice(practiceId);
                } else {
                    showProgress("正在获取练习...");
                    presenter.loadPractice(practiceId);
                }
            } else {
                if (knowledgeStatus.isIsMember()) {
                    // The result comes back in onPracticeGenerated, which also dismisses this
                    // progress.
                    showProgress("正在生成练习...");
                    // 会员
                    presenter.generatePractice(subjectId, knowledgeId);
                } else {
                    // 非会员
                    StartKnowledgeReq req = new StartKnowledgeReq(subjectId, knowledgeId);
                    // addDisposable ties the request to this activity's lifetime. No progress is
                    // shown on this path; code 0 with Specific data opens the practice, code 1
                    // means no questions, and any other code shows nothing.
                    addDisposable(new CreditRequest(this).startKnowledge(req).subscribeWith(new HttpResultCallback<YxHttpResult>() {
                        @Override
                        public void onResult(YxHttpResult yxHttpResult) {
                            if (yxHttpResult.getCode() == 0 && yxHttpResult.getData() instanceof Specific) {
                                Specific specific = (Specific) yxHttpResult.getData();
                                openPractice(specific.getPracticeId());
                            } else if (yxHttpResult.getCode() == 1) {
                                showNoQuestionDialog();
                            }
                        }
                    }));
                }
            }
        }
    }

    private void openPractice(String practiceId) {
        // The target class is looked up in the router's route map by path rather than referenced
        // directly, and the practice id travels as the "practiceId" extra.
        Intent intent = new Intent(KnowledgeDetailActivity.this, (Class) ActivityRouter.getRouteMap().get(UrlHelper.getRoutePath("practice/PracticeQuestionActivity")));
        intent.putExtra("practiceId", practiceId);
        startActivityWithEventId(intent, "zsd_zsdlx_self_in");
    }

    @Override
    public void onKnowledgeStatusLoaded(YxHttpResult<KnowledgeStatus> result) {
        // A failed call or null data keeps the previous status and button label.
        if (result.isSuccess()) {
            KnowledgeStatus knowledgeStatus = result.getData();
            if (knowledgeStatus != null) {
                this.knowledgeStatus = knowledgeStatus;
                // 有未完成的练习时显示继续练习，否则显示开始练习
                if (!TextUtils.isEmpty(knowledgeStatus.getUnfinishedPracticeId())) {
                    startPractiseButton.setText(getResources().getString(R.string.contiune_practice));
                } else {
                    startPractiseButton.setText(getResources().getString(R.string.start_practice));
                }
            }
        }
    }

    // Answers loadPractice; a failed call or missing data shows a toast instead of opening
    // anything.
    @Override
    public void onPracticeStarted(YxHttpResult<Specific> result) {
        dismissProgress();
        Specific specific = result.getData();
        if (result.isSuccess() && specific != null) {
            openPractice(specific.getPracticeId());
        } else {
            ToastUtils.show(this, "练习获取失败，请重新尝试...");
        }
    }

    // Answers generatePractice: code 0 with data opens the practice, code 1 means no questions,
    // and any other code shows the server message.
    @Override
    public void onPracticeGenerated(YxHttpResult<Specific> result) {
        dismissProgress();
        Specific specific = result.getData();
        if (result.getCode() == 0 && specific != null) {
            openPractice(specific.getPracticeId());
        } else if (result.getCode() == 1) {
            showNoQuestionDialog();
        } else {
            result.showMessage(this);
        }
    }

    // Built lazily and shared by the member and non-member paths, so repeat taps reuse one dialog.
    private void showNoQuestionDialog() {
        if (noQuestionDialog == null) {
            noQuestionDialog = DialogUtils.createDialog(this,
                    "该知识点的练习题正在建设中,敬请期待！", "无题目")
                    .setPositiveButton(R.string.knowed, null)
                    .create();
        }
        noQuestionDialog.show();
    }

    @Override
    public void onKnowledgeInfoLoaded(YxHttpResult<KnowledgeInfo> result) {
        // Closes the progress opened in initPresenter.
        dismissProgress();
        KnowledgeInfo data = result.getData();
        // Code 5 or empty data means the point has not been tested: the hint is shown and the
        // rating bar hidden.
        if (result.getCode() == 5 || (data == null)) {
            //没有做过
            findViewById(R.id.has_not_test).setVisibility(View.VISIBLE);
            findViewById(R.id.level).setVisibility(View.GONE);
        } else {
            // The level is halved for the rating bar, e.g. level 4 gives 2.0 and shows the need-up
            // hint, while level 6 gives 3.0 and hides it.
            float level = (float) (data.getLevel() / 2.0);
            if (level <= 2.0f) {
                findViewById(R.id.need_up).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.need_up).setVisibility(View.GONE);
            }
            ((RatingBar) findViewById(R.id.level)).setRating(level);
        }
    }
}
