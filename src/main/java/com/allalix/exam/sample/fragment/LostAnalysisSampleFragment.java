/*
 * Lost-analysis tab of the sample report: a ViewPager with tabs whose pages come from
 * ExamLostAnalysisPagerAdapter, built for the sample exam id. The adapter is created empty. It is
 * filled when the presenter delivers the exam brief through showExamBrief. Views and presenter are
 * built once per instance, and the exam load starts only after the adapter exists.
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
import com.allalix.exam.lostAnalysis.adapter.ExamLostAnalysisPagerAdapter;
import com.allalix.exam.sample.ScoreReportSampleActivity;
import com.allalix.exam.sample.presenter.ExamSamplePresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.List;

public class LostAnalysisSampleFragment extends BaseFragment implements ExamContract.View {

    /**
     * Cached inflated view; onCreateView returns it on later calls, so the pager, adapter and
     * presenter are never rebuilt for this instance.
     */
    private View rootView;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private ExamLostAnalysisPagerAdapter pagerAdapter;

    private ExamContract.Presenter presenter;

    public static LostAnalysisSampleFragment newInstance() {
        LostAnalysisSampleFragment fragment = new LostAnalysisSampleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void initViewPager() {
        viewPager = rootView.findViewById(R.id.viewPager);
        // The pager adapter is created with no pages, and showExamBrief later supplies the paper
        // list. Child pages go through the child fragment manager.
        pagerAdapter = new ExamLostAnalysisPagerAdapter(getChildFragmentManager(), ScoreReportSampleActivity.EXAM_ID, true);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initTabLayout() {
        tabLayout = rootView.findViewById(R.id.tabLayout);
        // Binding the tabs to the pager makes the tabs follow the adapter's pages as data arrives.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initPresenter() {
        presenter = new ExamSamplePresenter(this);
        // This must run after initViews, because showExamBrief writes into pagerAdapter.
        presenter.loadExam(ScoreReportSampleActivity.EXAM_ID);
    }


    private void initViews() {
        initViewPager();
        initTabLayout();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }


    @Override
    public void showExamBrief(ExamBrief brief) {
        // A null brief leaves the pager as it is. Otherwise the paper list goes straight to the
        // adapter.
        if (brief != null) {
            List<PaperBrief> papers = brief.getPapers();
            pagerAdapter.setData(papers);
        }
    }

    @Override
    public void showLockState(boolean pullUp) {
    }

    @Override
    public void showEntranceEnabled(boolean hasExamPapers) {
        if (hasExamPapers) {
            new NoDataView().attachTo(this).showNetworkError();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and starts loading; later calls reuse the cached view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_lost_analysis_sample, container, false);
            initViews();
            initPresenter();
        }
        return rootView;
    }
}
