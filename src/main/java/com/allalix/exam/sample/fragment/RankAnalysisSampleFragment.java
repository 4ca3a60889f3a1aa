/*
 * Rank-analysis tab of the sample report: a ViewPager with tabs whose adapter is built only when
 * the presenter delivers an exam brief for the sample exam id. Until then the pager has no
 * adapter. The inflated view is cached, so the views are bound and the exam load starts once per
 * instance.
 */
package com.allalix.exam.sample.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.exam.ExamContract;
import com.allalix.exam.R;
import com.allalix.exam.rankAnalysis.RankAnalysisPagerAdapter;
import com.allalix.exam.sample.ScoreReportSampleActivity;
import com.allalix.exam.sample.presenter.ExamSamplePresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

public class RankAnalysisSampleFragment extends BaseFragment implements ExamContract.View {

    private View rootView;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private ExamContract.Presenter presenter;

    public static RankAnalysisSampleFragment newInstance(){
        RankAnalysisSampleFragment fragment = new RankAnalysisSampleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void initViews(){
        tabLayout = (TabLayout)rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
    }

    private void initPresenter(){
        presenter = new ExamSamplePresenter(this);
        // Starts loading the sample exam; the result comes back through showExamBrief.
        presenter.loadExam(ScoreReportSampleActivity.EXAM_ID);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }


    @Override
    public void showExamBrief(ExamBrief brief) {
        // Both the brief and its paper list must be non-null; otherwise the pager stays without an
        // adapter. Each delivery builds a fresh adapter that replaces the previous one. The tabs
        // are re-bound after setData so they match the new pages, and the view returns to the
        // first page.
        if(brief != null && brief.getPapers() != null){
            RankAnalysisPagerAdapter pagerAdapter = new RankAnalysisPagerAdapter(getChildFragmentManager(), ScoreReportSampleActivity.EXAM_ID, true);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(brief.getPapers());
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void showLockState(boolean pullUp) {
    }

    @Override
    public void showEntranceEnabled(boolean hasExamPapers) {
        new NoDataView().attachTo(this).showNetworkError();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, binds views and starts the load; later calls return the
        // cached view.
        if(null == rootView){
            rootView = inflater.inflate(R.layout.fragment_rank_analysis_sample, container, false);
            initViews();
            initPresenter();
        }
        return rootView;
    }
}
