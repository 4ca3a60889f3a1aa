/*
 * Shows one exam's per-subject analysis as a ViewPager with a TabLayout, one PaperAnalysisFragment
 * page per exam paper. onCreate reads the exam id and an optional paper id. loadTrend and
 * loadPapers then look up the trend and paper list in TrendCache and PaperCache, and request the
 * overview when the list is missing or empty. setupTabs fills the pager, builds the tabs and opens
 * the requested paper's tab, and the share button follows the selected paper's visible value. The
 * pager adapter keeps its live fragments in paperFragments so getPaperFragment can reach them by
 * position.
 */
package com.allalix.hfs4p.score.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.az;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.PaperCache;
import com.allalix.hfs4p.busness.impl.OverviewCache;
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
import com.allalix.hfs4p.utils.Logger;
import com.allalix.hfs4p.utils.ShareManager;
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

public class SubjectAnalysisActivity extends BaseActivity {

    /**
     * Optional. When it matches a paper's id, setupTabs opens that paper's tab instead of the
     * first one.
     */
    public static final String EXTRA_PAPER_ID = "extra_paperid";

    public static final String EXTRA_EXAM_ID = "extra_examId";

    private String examId;

    private String paperId;
    private YxTitleBar titleBar;
    private PaperPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private TabLayout tabLayout;

    private List<ExamPaper> papers;
    /**
     * Holds only the fragments the pager currently has. getItem adds them and the release override
     * removes them, so any other position maps to nothing.
     */
    private Map<Integer, PaperAnalysisFragment> paperFragments = new HashMap<>();

    private Trend trend;
    ShareManager shareManager;
    /**
     * Index of the tab that setupTabs opens. It is 0 unless some paper matches paperId.
     */
    private int selectedIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_analysis);
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        paperId = getIntent().getStringExtra(EXTRA_PAPER_ID);
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(new SubjectTitleLeftClickListener(this));
        initViews();
        loadTrend();
        // Registered last and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (shareManager != null) {
            shareManager.release();
            shareManager = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeEvent(ReChargeEvent event) {
        // A VIP recharge fetches the overview again, and its reply rebuilds the tabs through
        // setupTabs.
        if (TextUtils.equals(event.type, "vip")) {
            requestOverview();
        }
    }

    /**
     * Returns null for positions the pager has not created yet or has already released.
     */
    public PaperAnalysisFragment getPaperFragment(int index) {
        return paperFragments.get(index);
    }

    /**
     * Checks the cache first. A cached trend goes on to loadPapers; otherwise the trend is
     * requested under the tag "trend".
     */
    private void loadTrend() {
        trend = TrendCache.getInstance().getTrend(examId);
        if (trend == null) {
            showProgress(true);
            requestTrend();
        } else {
            loadPapers();
        }
    }

    private void requestTrend() {
        ScoreRequester requester = new ScoreRequester(this);
        requester.requestTrend("trend");
    }


    private void loadPapers() {
        // A null or empty cached list counts as a miss, so in that case the overview is always
        // requested from the network.
        papers = PaperCache.getInstance().getPapers(examId);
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
        String urlRaw = YXServerAPI.EXAM_OVERVIEW_PATH.replaceFirst("\\{examId\\}",
                examId);
        request.setUrl(UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU, urlRaw));
        request.setType(new SubjectOverviewTypeToken(this).getType());
        HttpRequests.send(App.a(), request, "overview", this);
    }


    @Override
    public <T> void onResult(String tag, YxHttpResult<T> result) {
        super.onResult(tag, result);
        if (TextUtils.equals(tag, "trend")) {
            // The trend is re-read from TrendCache, so the trend request must have stored it
            // there. A null read only hides the progress pager.
            trend = TrendCache.getInstance().getTrend(examId);
            if (trend != null) {
                loadPapers();
            } else {
                showProgress(false);
            }
        }
        if (TextUtils.equals(tag, "overview")) {
            showProgress(false);
            ExamOverView overview = (ExamOverView) result.getData();
            // The reply's papers replace the list held here, and the overview is stored in
            // OverviewCache before setupTabs rebuilds the pager from those papers.
            papers = overview.getPapers();
            EventBus.getDefault().post(new ScoreRefreshEvent(false));
            OverviewCache.getInstance().saveOverview(examId, overview);
            setupTabs();
        }
    }

    @Override
    public void onRequestError(String tag, YxHttpResult result) {
        super.onRequestError(tag, result);
        if (TextUtils.equals(tag, "overview") || TextUtils.equals(tag, "trend")) {
            showProgress(false);
            showNoNetwork(true);
        }
    }


    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter starts with no papers, so the pager stays empty until setupTabs runs.
        pagerAdapter = new PaperPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {
        // setPapers notifies the adapter, and POSITION_NONE makes the pager rebuild every page
        // from the new list.
        pagerAdapter.setPapers(papers);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.b();
        selectedIndex = 0;
        // The adapter count equals papers.size() after setPapers. A paper with visible value 3
        // gets a tab using custom_tab_view and the markf icon; any other paper gets a title-only
        // tab. With papers p1, p2, p3 and paperId "p2", selectedIndex ends as 1. With no paperId
        // it stays 0, and if several ids matched, the last one would win.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ExamPaper paper = papers.get(i);
            if (paper.getVisible() == 3) {
                tabLayout.a(tabLayout.newTab()
                                .a(R.layout.custom_tab_view)
                                .a(pagerAdapter.getPageTitle(i))
                                .c(R.drawable.analyze_icon_markf_default)
                );
            } else {
                tabLayout.a(tabLayout.newTab()
                                .a(pagerAdapter.getPageTitle(i))
                );
            }
            if (!TextUtils.isEmpty(paperId) && TextUtils.equals(paper.getPaperId(), paperId)) {
                selectedIndex = i;
            }
        }
        // Gives the tab layout's first child 9 dp of padding on the left and right, converted to
        // pixels for this screen.
        if (tabLayout.getChildCount() >= 1) {
            tabLayout.getChildAt(0).setPadding(Utils.dpToPx(this, 9.0F), 0, Utils.dpToPx(this, 9.0F), 0);
        }
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));
        // Opens the chosen page, then updateSelectedTabShare sets the share button for whichever
        // tab is selected.
        viewPager.setCurrentItem(selectedIndex);
        updateSelectedTabShare();
    }

    /**
     * Fragment pager adapter over the paper list. Each page is a new PaperAnalysisFragment built
     * from the activity's trend and the paper at that position.
     */
    private class PaperPagerAdapter extends az {

        private List<ExamPaper> papers;

        public PaperPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setPapers(List<ExamPaper> papers) {
            this.papers = papers;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab is titled with its paper's subject.
            return papers.get(position).getSubject();
        }

        // Lets every page be recreated when the paper list changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Returns zero until setPapers is first called, so the pager can be attached in
            // initViews before any data exists.
            if (papers == null) {
                return 0;
            } else {
                return papers.size();
            }
        }

        @Override
        public Fragment getItem(int position) {
            Logger.debug("-----getItem-----" + position);
            PaperAnalysisFragment fragment = PaperAnalysisFragment.newInstance(trend, papers.get(position));
            // Records the new fragment by position. A later getItem for the same position
            // overwrites the entry.
            paperFragments.put(position, fragment);
            return fragment;
        }

        // Drops the cached fragment once the pager releases its page
        @Override
        public void a(ViewGroup container, int position, Object object) {
            super.a(container, position, object);
            paperFragments.remove(position);
        }
    }

    private void showNoNetwork(boolean show) {
        findViewById(R.id.rl_no_network_pager).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showProgress(boolean show) {
        findViewById(R.id.rl_progress_pager).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setShareButton(String shareContent, String shareTitle) {
        titleBar.setRightButton(R.drawable.nav_button_share_selector, new SubjectShareClickListener(this, shareContent, shareTitle));
    }

    /**
     * Papers with visible value 1 or 3 get the single-subject share button, and any other value
     * hides it. For example, moving from a visible-3 paper to a visible-2 paper removes the
     * button.
     */
    private void updateTabShare(TabLayout.Tab tab) {
        ExamPaper paper = papers.get(tab.getPosition());
        if (paper.getVisible() == 1 || paper.getVisible() == 3) {
            setShareButton("考试得失分详解，是容易疏忽大意还是基础不牢固，就在好分数单科分析报告。", "我的专属单科报告");
        } else {
            titleBar.hideRightButton();
        }
    }

    public void updateSelectedTabShare() {
        if (tabLayout != null) {
            // getSelectedTabPosition returns -1 when no tab is selected. The check skips that
            // case, so papers.get is never called with -1.
            int position = tabLayout.getSelectedTabPosition();
            if (position >= 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                updateTabShare(tab);
            }
        }
    }


    // Forwards the result to the share SDK's single sign-on handler, if any
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            com.umeng.socialize.sso.y ssoHandler = shareManager
                    .getController().c().a(
                            requestCode);
            if (ssoHandler != null) {
                ssoHandler.a(requestCode,
                        resultCode, data);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
