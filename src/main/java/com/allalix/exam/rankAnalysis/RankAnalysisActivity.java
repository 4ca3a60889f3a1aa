/*
 * Loads the exam whose id arrives as EXTRA_EXAM_ID and shows one rank-analysis tab per page from
 * RankAnalysisPagerAdapter. onCreate sets the layout, binds views with ButterKnife and asks
 * ExamPresenter to load. The presenter reports back through the ExamContract.View callbacks below.
 */
package com.allalix.exam.rankAnalysis;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.exam.ExamContract;
import com.allalix.exam.ExamPresenter;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

/**
 * 考试排名统计的activity
 */
public class RankAnalysisActivity extends BaseActivity implements ExamContract.View {

    @BindView(R2.id.vp_rankanalysis)
    ViewPager mViewPager;
    @BindView(R2.id.tab_layout)
    TabLayout mTabLayout;
    public static final String EXTRA_EXAM_ID = "extra_examid";
    private String examId;

    @Override
    public void showLockState(boolean active) {
        // Shows the progress layout while a load is active and hides it otherwise.
        findViewById(R.id.progressLy).setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEntranceEnabled(boolean active) {
        // The no-network layout is hidden on every call. A network error view is attached only
        // when active is true.
        findViewById(R.id.noNetworkLy).setVisibility(View.GONE);
        if (active) {
            new NoDataView().attachTo(this).showNetworkError();
        }
    }

    @Override
    public void showExamBrief(ExamBrief examBrief) {
        // A new adapter is built for each brief, never in sample mode, and the tab layout is
        // linked only after the data is set. The mode is applied only when the brief has one;
        // otherwise the adapter keeps its default.
        RankAnalysisPagerAdapter adapter = new RankAnalysisPagerAdapter(getSupportFragmentManager(), examId, false);
        mViewPager.setAdapter(adapter);
        adapter.setData(examBrief.getPapers());
        if(examBrief.getMode() != null){
            adapter.setExamMode(examBrief.getMode());
        }
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_analysis);
        // Binding must follow setContentView so that the annotated views exist in the layout.
        ButterKnife.bind(this);
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        new ExamPresenter(this).loadExam(examId);
    }

    public static final String KEY_EXAM_BROSE_IDS = "key_exam_brose_ids_cjdb";
}
