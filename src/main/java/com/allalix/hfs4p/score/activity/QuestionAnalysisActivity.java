/*
 * Shows per-paper question analysis for one exam as a tabbed pager, with one page per exam paper.
 * Loading runs in two steps: the trend comes from TrendCache or a "trend" request, then the paper
 * list comes from PaperCache or an "overview" request. Both responses meet in onRequestSuccess,
 * which advances the chain and finally calls setupTabs. The inner adapter reads the activity's
 * trend and writes fragmentsByPosition, so the trend must be loaded before pages are built.
 */
package com.allalix.hfs4p.score.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.az;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.OverviewCache;
import com.allalix.hfs4p.busness.impl.PaperCache;
import com.allalix.hfs4p.busness.impl.TrendCache;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.event.ScoreRefreshEvent;
import com.allalix.hfs4p.score.fragment.PaperAnalysisFragment;
import com.allalix.hfs4p.score.request.ScoreRequester;
import com.allalix.hfs4p.score.entity.ExamOverView;
import com.allalix.hfs4p.score.entity.ExamPaper;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 解题分析
 */
public class QuestionAnalysisActivity extends BaseActivity {

    public static final String EXTRA_EXAM_ID = "extra_examId";

    private String examId;

    private YxTitleBar titleBar;

    private TabLayout tabLayout;
    ViewPager viewPager;
    private PaperPagerAdapter pagerAdapter;

    private Trend trend;
    private List<ExamPaper> papers;

    private int selectedPosition;
    /**
     * Holds live page fragments keyed by pager position. An entry is added when the adapter
     * creates a page and removed when that page is destroyed.
     */
    private Map<Integer, PaperAnalysisFragment> fragmentsByPosition = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_analysis);
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);

        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setTitle(R.string.question_analysis);
        titleBar.setOnLeftButtonClickListener(new QuestionAnalysisBackListener(this));

        initViews();
        loadTrendData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        // Only a recharge of type "vip" matters here. It fetches the overview again, and the
        // success path caches the overview and rebuilds the tabs from the refreshed paper list.
        if (TextUtils.equals(event.type, "vip")) {
            requestOverview();
        }
    }

    private void loadTrendData() {
        trend = TrendCache.getInstance().get(examId);
        // A cache hit skips the network step and moves straight on to the papers. On a miss the
        // spinner stays up until a response or failure arrives.
        if (trend == null) {
            showProgress(true);
            requestTrend();
        } else {
            loadPapers();
        }
    }

    private void requestTrend() {
        new ScoreRequester(this).request("trend");
    }

    private void loadPapers() {
        papers = PaperCache.getInstance().getPapers(examId);
        // An empty cached list is treated like no list, so a cache holding zero papers still
        // triggers the overview request.
        if (papers == null || papers.size() == 0) {
            showProgress(true);
            requestOverview();
        } else {
            showProgress(false);
            setupTabs();
        }
    }

    private void requestOverview() {
        HttpRequest request = new HttpRequest(UserSession.getToken());
        // The braces are escaped because replaceFirst takes a regular expression. A path
        // containing {examId} gets that placeholder replaced by this exam's id.
        String path = YXServerAPI.EXAM_OVERVIEW_PATH.replaceFirst("\\{examId\\}", examId);
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, path));
        request.setType(new OverviewTypeToken(this).getType());
        HttpRequests.send(App.getInstance(), request, "overview", this);
    }

    @Override
    public <T> void onRequestSuccess(String tag, YxHttpResult<T> result) {
        super.onRequestSuccess(tag, result);
        if (TextUtils.equals(tag, "trend")) {
            // The trend is re-read from TrendCache rather than taken from the result. If the cache
            // still holds none, the papers step is never reached.
            trend = TrendCache.getInstance().get(examId);
            if (trend != null) {
                loadPapers();
            }
        }
        if (TextUtils.equals(tag, "overview")) {
            showProgress(false);
            ExamOverView overview = (ExamOverView) result.getData();
            // The papers come straight from the fresh overview, not from PaperCache. A
            // ScoreRefreshEvent(false) is posted and the overview is cached before the tabs are
            // built.
            papers = overview.getPapers();
            EventBus.getDefault().post(new ScoreRefreshEvent(false));
            OverviewCache.getInstance().save(examId, overview);
            setupTabs();
        }
    }

    @Override
    public void onRequestFailure(String tag, YxHttpResult result) {
        super.onRequestFailure(tag, result);
        // A failure in either step of the loading chain ends it here. The spinner is hidden and
        // the no-network panel is shown, with no retry.
        if (TextUtils.equals(tag, "overview") || TextUtils.equals(tag, "trend")) {
            showProgress(false);
            showNoNetwork(true);
        }
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PaperPagerAdapter(i());
        // The adapter starts with no papers, so its count is 0 and the pager stays empty until
        // setupTabs supplies the list.
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {
        pagerAdapter.setPapers(papers);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.b();
        // Every rebuild, including the one after a vip recharge, returns to the first page through
        // setCurrentItem at the end.
        selectedPosition = 0;
        // The loop is bounded by the adapter's count, which equals papers.size() after setPapers.
        // Each pass hands over that position's subject, as returned by the adapter's c.
        for (int i = 0; i < pagerAdapter.b(); i++) {
            ExamPaper paper = papers.get(i);
            tabLayout.a(tabLayout.a().a(pagerAdapter.c(i)));
        }
        // Only the first child gets 9dp of horizontal padding, converted to pixels by
        // Utils.dpToPx. The check keeps getChildAt from being called on a layout with no children.
        if (tabLayout.getChildCount() >= 1) {
            tabLayout.getChildAt(0).setPadding(Utils.dpToPx(this, 9.0F), 0, Utils.dpToPx(this, 9.0F), 0);
        }
        tabLayout.setOnTabSelectedListener(new PaperTabSelectedListener(this));

        viewPager.setCurrentItem(selectedPosition);
    }

    private void showNoNetwork(boolean isShow) {
        findViewById(R.id.rl_no_network_pager).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showProgress(boolean isShow) {
        findViewById(R.id.rl_progress_pager).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private class PaperPagerAdapter extends az {

        /**
         * Shadows the activity's papers field and is set only through setPapers. While it is null
         * the page count is 0.
         */
        private List<ExamPaper> papers;

        public PaperPagerAdapter(android.support.v4.app.al fm) {
            super(fm);
        }

        public void setPapers(List<ExamPaper> papers) {
            this.papers = papers;
            c();
        }

        @Override
        public CharSequence c(int position) {
            return papers.get(position).getSubject();
        }

        // POSITION_NONE: pages are rebuilt whenever the data changes
        @Override
        public int a(Object object) {
            return -2;
        }

        @Override
        public int b() {
            return papers == null ? 0 : papers.size();
        }

        @Override
        public Fragment a(int position) {
            // Each page is built from the activity's current trend and this position's paper, so
            // the trend must already be loaded when the adapter is asked for a page.
            PaperAnalysisFragment fragment = PaperAnalysisFragment.createFragment(trend, papers.get(position));
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            super.a(container, position, object);
            // The entry is removed after the superclass call so the map keeps only pages that
            // still exist. Integer.valueOf matches the boxed keys used by put.
            fragmentsByPosition.remove(Integer.valueOf(position));
        }
    }

}
