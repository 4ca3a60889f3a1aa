/*
 * Hosts one tab per paper of an exam, each showing a lost-score analysis page, and can add an ad
 * banner to the page on screen. onCreate reads the exam id, builds the pager and tabs, then asks
 * ExamPresenter to load the exam. The presenter answers through this activity's ExamContract.View
 * callbacks. showExamBrief passes the papers to the pager adapter and may start an AdPresenter
 * request, whose result arrives in showAds. Pages can read the stored ads through getAdList.
 */
package com.allalix.exam.lostAnalysis.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.allalix.exam.ExamContract;
import com.allalix.exam.ExamPresenter;
import com.allalix.exam.R;
import com.allalix.exam.lostAnalysis.adapter.ExamLostAnalysisPagerAdapter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.ArrayList;
import java.util.List;

public class ExamLostAnalysisActivity extends BaseActivity implements ExamContract.View, AdContract.View {

    public static final String EXTRA_EXAM_ID = "key_exam_id";
    public static final String EXTRA_BROWSE_IDS = "key_exam_brose_ids_sfdb";


    private ViewPager viewPager;
    private ExamLostAnalysisPagerAdapter pagerAdapter;
    private String examId;
    /**
     * Null until showAds first runs; getAdList hides that null from callers.
     */
    private List<AdData> adList;

    private void setupTabLayout() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.viewPager);
        // The sample flag is always false for pages built by this activity.
        pagerAdapter = new ExamLostAnalysisPagerAdapter(getSupportFragmentManager(), examId, false);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initData() {
        new ExamPresenter(this).loadExam(examId);
    }

    private void initView() {
        initViewPager();
        // Runs after the adapter is set so that the tabs take their titles from the adapter's page
        // titles.
        setupTabLayout();
    }

    @Override
    public void showAds(List<AdData> adList, int adCategory) {
        // Stored even when empty, so getAdList returns the latest result rather than an older
        // list.
        ExamLostAnalysisActivity.this.adList = adList;
        // Only the page currently on screen is asked to load its banner, and only when there are
        // ads to show.
        if (pagerAdapter != null && !ListUtils.isEmpty(adList)) {
            pagerAdapter.refreshFragment(viewPager.getCurrentItem());
        }
    }

    @Override
    public void showAdLoadFailed(int adCategory) {

    }

    @Override
    public void showExamBrief(ExamBrief examBrief) {
        if (examBrief != null) {
            List<PaperBrief> paperBriefs = examBrief.getPapers();
            // Ads are requested only when the exam has at least one paper and the app runs as the
            // parent client.
            if (!ListUtils.isEmpty(paperBriefs) && HfsApp.getInstance().isParentClient()) {
                new AdPresenter(this).loadAd(117);
            }
            // Called even with a null or empty list, which leaves the pager with zero pages.
            pagerAdapter.setData(paperBriefs);
        }
    }

    @Override
    public void showLockState(boolean run) {
        findViewById(R.id.progressLy).setVisibility(run ? View.VISIBLE : View.GONE);
    }

    public List<AdData> getAdList() {
        // A fresh empty list is returned when no ads have arrived, so callers never get null, but
        // changes to that list are not kept.
        return adList == null ? new ArrayList<>() : adList;
    }

    @Override
    public void showEntranceEnabled(boolean enabled) {
        findViewById(R.id.noNetworkLy).setVisibility(View.GONE);
        if (enabled) {
            NoDataView reload = new NoDataView();
            // The no-network layout is always hidden first; a NoDataView network-error screen is
            // attached only when enabled is true.
            reload.attachTo(this).showNetworkError();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_lost_analysis);
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        // initView must run before initData, because showExamBrief uses pagerAdapter without a
        // null check.
        initView();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
