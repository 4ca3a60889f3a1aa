/*
 * Hosts the all-papers view of rank analysis, which has two child fragments: a same-group analysis
 * and a score trend, each in its own frame layout. onCreate picks a sample or live presenter from
 * the arguments. onCreateView adds the children and starts their loads, and the presenter later
 * returns results through showScoreTrends and showSameGroupAnalysis. The tags in the child
 * fragment manager are the only record of which children exist. Each getter therefore creates its
 * child on the first call and only finds it on later calls.
 */
package com.allalix.exam.rankAnalysis;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.rankAnalysis.contract.RankAnalysisContract;
import com.allalix.exam.rankAnalysis.contract.RankAnalysisPresenter;
import com.allalix.exam.sample.presenter.RankAnalysisSamplePresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ScoreTrend;

import java.util.List;

public class RankAnalysisAllFragment extends BaseFragment implements RankAnalysisContract.View {

    /**
     * Packs the exam id, sample flag and exam mode under the keys that onCreate reads.
     */
    public static RankAnalysisAllFragment newInstance(String examId, boolean isSample, ExamMode examMode) {
        RankAnalysisAllFragment fragment = new RankAnalysisAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("examId", examId);
        bundle.putBoolean("isSample", isSample);
        bundle.putSerializable("examMode", examMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View rootView;

    private String examId;

    @BindView(R2.id.fl_pre_report_score_trends)
    FrameLayout mScoreTrendsFl;
    @BindView(R2.id.fl_pre_report_score_group)
    FrameLayout mScoreGroupFl;
    Unbinder unbinder;
    private FragmentManager childFragmentManager;

    private boolean isSample = false;

    private RankAnalysisContract.Presenter presenter;

    private SchoolConfig schoolConfig;

    /**
     * The default lasts only until onCreate, which overwrites it with the argument value.
     */
    private ExamMode examMode = ExamMode.OHTER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments from newInstance. isSample falls back to false when absent.
        examId = getArguments().getString("examId");
        isSample = getArguments().getBoolean("isSample", false);
        examMode = (ExamMode) getArguments().getSerializable("examMode");
        schoolConfig = ExamPref.getSchoolConfig();
        // The sample presenter is built from the view alone. The live presenter also receives the
        // exam mode.
        if (isSample) {
            presenter = new RankAnalysisSamplePresenter(this);
        } else {
            presenter = new RankAnalysisPresenter(this, examMode);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused when the view is recreated. Views are bound again on each call
        // and unbound in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_analysis, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        initChildFragments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The same-group child is created before the score-trend child, so its request goes out first.
     */
    private void initChildFragments() {
        childFragmentManager = getChildFragmentManager();
        getSameGroupFragment();
        getScoreTrendsFragment();
    }

    @Override
    public void showScoreTrends(List<ScoreTrend> scoreTrends) {
        ScoreTrendsFragment fragment = getScoreTrendsFragment();
        fragment.setTrends(scoreTrends);
    }

    @Override
    public void showSameGroupAnalysis(SameGroupAnalysis analysis) {
        SameGroupFragment fragment = getSameGroupFragment();
        fragment.bindAnalysis(analysis);
    }

    public SameGroupFragment getSameGroupFragment() {
        SameGroupFragment fragment = (SameGroupFragment) childFragmentManager.findFragmentByTag("SameGroupFragment");
        if (fragment == null) {
            // Grading type 1 is used for THREE_THREE and THREE_ONE_TWO exams. Every other mode,
            // including null, gets 0.
            int gradingType = (examMode == ExamMode.THREE_THREE || examMode == ExamMode.THREE_ONE_TWO) ? 1 : 0;
            fragment = SameGroupFragment.newInstance(isSample, examMode, gradingType, examId, true);
            childFragmentManager.beginTransaction().add(mScoreGroupFl.getId(), fragment, "SameGroupFragment").commitAllowingStateLoss();
            // Running the transaction now registers the tag at once. The presenter callback's
            // later call to this getter then finds the fragment instead of adding a second one and
            // loading again.
            childFragmentManager.executePendingTransactions();
            // The load is issued only when the child is newly added. A child already held under
            // the tag, such as one restored by the fragment manager, triggers no request here.
            presenter.loadSameGroupAnalysis(examId, schoolConfig.isScoreStage(examId));
        }
        return fragment;
    }

    public ScoreTrendsFragment getScoreTrendsFragment() {
        ScoreTrendsFragment fragment = (ScoreTrendsFragment) childFragmentManager.findFragmentByTag("ScoreTrendsFragment");
        if (fragment == null) {
            fragment = ScoreTrendsFragment.newInstance(examId, isSample, true);
            childFragmentManager.beginTransaction().add(mScoreTrendsFl.getId(), fragment, "ScoreTrendsFragment").commitAllowingStateLoss();
            childFragmentManager.executePendingTransactions();
            // As with the same-group load, this runs only when the child is first created.
            presenter.loadScoreTrends(examId);
        }
        return fragment;
    }
}
