/*
 * Shows rank analysis for a single paper, using the same two children as the all-papers view: a
 * same-group analysis and a score trend. onCreate reads the exam id, paper brief, sample flag and
 * mode from the arguments and picks a presenter. onCreateView adds the children and starts loads
 * scoped to this paper, and the results return through showScoreTrends and showSameGroupAnalysis.
 * Children are looked up by tag, so each getter creates its child on the first call and only finds
 * it afterwards.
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
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ScoreTrend;

import java.util.List;

public class RankAnalysisPaperFragment extends BaseFragment implements RankAnalysisContract.View {

    /**
     * Stores the paper brief as a Serializable, together with the other values, under the keys
     * that onCreate reads.
     */
    public static RankAnalysisPaperFragment newInstance(String examID, PaperBrief paperBrief, boolean isSample, ExamMode examMode) {
        RankAnalysisPaperFragment fragment = new RankAnalysisPaperFragment();
        Bundle bundle = new Bundle();
        bundle.putString("examId", examID);
        bundle.putSerializable("paperBrief", paperBrief);
        bundle.putBoolean("isSample", isSample);
        bundle.putSerializable("examMode", examMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View rootView;

    private String examId;

    private PaperBrief paperBrief;

    /**
     * Stays empty when no brief was passed. Both paper-scoped requests then receive an empty paper
     * id.
     */
    private String paperId = "";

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
     * There is no default here, so a missing argument leaves the mode null.
     */
    private ExamMode examMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        examId = getArguments().getString("examId");
        paperBrief = (PaperBrief) getArguments().getSerializable("paperBrief");
        if(paperBrief != null){
            paperId = paperBrief.getPaperId();
        }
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
        // The root view is kept across view recreation, and its views are bound again on every
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_analysis, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        initChildFragments();
        return rootView;
    }

    /**
     * The same-group child is created first, so its request goes out before the trend request.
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
            // The grading type comes from the paper brief and falls back to 0 without one. The
            // last argument is false where the all-papers fragment passes true.
            int gradingType = paperBrief != null ? paperBrief.getGradingType() : 0;
            fragment = SameGroupFragment.newInstance(isSample, examMode, gradingType, examId, false);
            childFragmentManager.beginTransaction().add(mScoreGroupFl.getId(), fragment, "SameGroupFragment").commitAllowingStateLoss();
            // Executing the add immediately registers the tag. The later callback lookup then
            // finds this child rather than creating and loading another.
            childFragmentManager.executePendingTransactions();
            // The request carries the exam id, the paper id and the result of
            // schoolConfig.isScoreStage for this exam. It is issued only when the child is newly
            // added.
            presenter.loadSameGroupAnalysisByExam(examId, paperId, schoolConfig.isScoreStage(examId));
        }
        return fragment;
    }

    public ScoreTrendsFragment getScoreTrendsFragment() {
        ScoreTrendsFragment fragment = (ScoreTrendsFragment) childFragmentManager.findFragmentByTag("ScoreTrendsFragment");
        if (fragment == null) {
            // As in the same-group child, the last argument is false where the all-papers fragment
            // passes true.
            fragment = ScoreTrendsFragment.newInstance(examId, isSample, false);
            childFragmentManager.beginTransaction().add(mScoreTrendsFl.getId(), fragment, "ScoreTrendsFragment").commitAllowingStateLoss();
            childFragmentManager.executePendingTransactions();
            // Loads the trend list for this paper through the sorted variant, again only when the
            // child is first created.
            presenter.loadSortedScoreTrends(examId, paperId);
        }
        return fragment;
    }
}
