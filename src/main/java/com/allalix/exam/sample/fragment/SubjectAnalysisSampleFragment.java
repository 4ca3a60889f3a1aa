/*
 * Subject-analysis tab of the sample report: it hosts two child fragments, advantage/disadvantage
 * analysis and subject trend, in two containers. One ExamPaperAnalysis from the presenter feeds
 * both. On first creation initChildFragments adds both children under fixed tags; after a restore
 * the child manager brings them back, so only the manager is stored. The getters find each child
 * by tag and add a new one if it is absent. fragmentManager must be set before the presenter can
 * deliver, so children are set up before the presenter starts.
 */
package com.allalix.exam.sample.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.exam.R;
import com.allalix.exam.sample.ScoreReportSampleActivity;
import com.allalix.exam.sample.presenter.ExamSubjectAnalysisSamplePresenter;
import com.allalix.exam.subjectAnalysis.ExamSubjectAnalysisContract;
import com.allalix.exam.subjectAnalysis.fragment.ExamAdvDisadvAnalysisFragment;
import com.allalix.exam.subjectAnalysis.fragment.ExamSubjectTrendFragment;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;

public class SubjectAnalysisSampleFragment extends BaseFragment implements ExamSubjectAnalysisContract.ExamSubjectAnalysisView {

    private View rootView;

    private ExamSubjectAnalysisContract.ExamSubjectAnalysisBasePresenter presenter;

    private FragmentManager fragmentManager;

    /**
     * Mode sent with the exam id to the presenter's loadAnalysis; this class never changes it.
     */
    private ExamMode examMode = ExamMode.OHTER;

    private void showAdvDisadv(ExamPaperAnalysis paperAnalysis){
        getAdvDisadvFragment().showAnalysis(paperAnalysis);
    }

    private void showTrend(ExamPaperAnalysis paperAnalysis){
        getTrendFragment().bindAnalysis(paperAnalysis);
    }

    private ExamAdvDisadvAnalysisFragment getAdvDisadvFragment(){
        // The tag must match the one used in initChildFragments, or a second child would be added
        // to the same container.
        ExamAdvDisadvAnalysisFragment fragment = (ExamAdvDisadvAnalysisFragment)fragmentManager.findFragmentByTag("ExamAdvDisadvAnalysisFragment");
        if(fragment == null){

            fragment = ExamAdvDisadvAnalysisFragment.newInstance(null, true);
            fragmentManager.beginTransaction().add(R.id.adv_dis_analysis_ll,
                    fragment,
                    "ExamAdvDisadvAnalysisFragment")
                    .commit();
        }
        return fragment;
    }


    private ExamSubjectTrendFragment getTrendFragment(){
        // The same rule applies here: the tag lookup has to match the tag added in
        // initChildFragments.
        ExamSubjectTrendFragment fragment = (ExamSubjectTrendFragment)fragmentManager.findFragmentByTag("ExamSubjectTrendFragment");
        if(fragment == null){
            fragment = ExamSubjectTrendFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.tend_subject_ll,
                    fragment,
                    "ExamSubjectTrendFragment")
                    .commit();
        }
        return fragment;
    }

    public static SubjectAnalysisSampleFragment newInstance(){
        SubjectAnalysisSampleFragment subjectAnalysisSampleFragment = new SubjectAnalysisSampleFragment();
        subjectAnalysisSampleFragment.setArguments(new Bundle());
        return subjectAnalysisSampleFragment;
    }

    private void initPresenter(){
        presenter = new ExamSubjectAnalysisSamplePresenter(this);
        presenter.loadAnalysis(ScoreReportSampleActivity.EXAM_ID, examMode);
    }

    /**
     * Assigned before the early return, so the getters have a manager even after a restore.
     */
    private void initChildFragments(Bundle savedInstanceState){
        fragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {
            // On restore the child manager re-creates both children itself; adding them again
            // would stack duplicates under the same tags.
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.adv_dis_analysis_ll, ExamAdvDisadvAnalysisFragment.newInstance(null, true), "ExamAdvDisadvAnalysisFragment");
        fragmentTransaction.add(R.id.tend_subject_ll, ExamSubjectTrendFragment.newInstance(), "ExamSubjectTrendFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void showAnalysis(ExamPaperAnalysis paperAnalysis) {
        // The same analysis object is handed to both child fragments.
        showAdvDisadv(paperAnalysis);
        showTrend(paperAnalysis);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_subject_analysis_sample, container, false);
            // Child setup comes before the presenter so fragmentManager is assigned before
            // showAnalysis can run.
            initChildFragments(savedInstanceState);
            initPresenter();
        }
        return rootView;
    }


    @Override
    public void showError(YxHttpResult result) {

    }
}
