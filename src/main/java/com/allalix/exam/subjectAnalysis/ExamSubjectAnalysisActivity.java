/*
 * Screen that shows subject analysis for one exam in two fragments. onCreate reads the exam id and
 * mode from the intent and adds ExamAdvDisadvAnalysisFragment and ExamSubjectTrendFragment on a
 * fresh start. It then creates ExamSubjectAnalysisPresenter and calls loadAnalysis. When the
 * presenter reports through showAnalysis, the same ExamPaperAnalysis goes to both fragments, which
 * are looked up by tag and recreated if missing.
 */
package com.allalix.exam.subjectAnalysis;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.exam.R;
import com.allalix.exam.subjectAnalysis.fragment.ExamAdvDisadvAnalysisFragment;
import com.allalix.exam.subjectAnalysis.fragment.ExamSubjectTrendFragment;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;

public class ExamSubjectAnalysisActivity extends BaseActivity implements ExamSubjectAnalysisContract.ExamSubjectAnalysisView {

    /**
     * Keys for the intent extras: onCreate reads EXTRA_EXAM_ID as a String and EXTRA_EXAM_MODE as
     * a Serializable ExamMode.
     */
    public static final String EXTRA_EXAM_ID = "key_exam_id";
    public static final String EXTRA_EXAM_TYPE = "examType";
    public static final String EXTRA_EXAM_MODE = "key_exam_mode";
    public static final String EXTRA_BROWSE_IDS = "KEY_EXAM_BROSE_IDS_XKDB";


    private String examId;
    private ExamMode examMode;
    private ExamSubjectAnalysisContract.ExamSubjectAnalysisBasePresenter  presenter;

    private FragmentManager fragmentManager;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_subject_analysis);
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        // getSerializableExtra yields null when the extra is absent, and a null mode is then
        // passed on to loadAnalysis unchanged.
        examMode = (ExamMode) getIntent().getSerializableExtra(EXTRA_EXAM_MODE);

        // On recreation the fragment manager restores the fragments added earlier, and adding them
        // again would duplicate them, so only the manager reference is taken.
        if (savedInstanceState == null) {
            addFragments();
        } else {
            fragmentManager = getSupportFragmentManager();
        }
        initData();
    }

    private void addFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // These tags must match the ones the getters below use to find fragments.
        transaction.add(R.id.adv_dis_analysis_ll, ExamAdvDisadvAnalysisFragment.newInstance(examId, false), "ExamAdvDisadvAnalysisFragment");
        transaction.add(R.id.tend_subject_ll, ExamSubjectTrendFragment.newInstance(), "ExamSubjectTrendFragment");
        transaction.commit();
    }


    /**
     * Returns the tagged fragment, adding a new one to tend_subject_ll when none is registered
     * under the tag.
     */
    private ExamSubjectTrendFragment getSubjectTrendFragment() {
        ExamSubjectTrendFragment fragment = (ExamSubjectTrendFragment)fragmentManager.findFragmentByTag("ExamSubjectTrendFragment");
        if (fragment == null) {
            fragment = ExamSubjectTrendFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.tend_subject_ll, fragment, "ExamSubjectTrendFragment").commit();
        }
        return fragment;
    }

    private ExamAdvDisadvAnalysisFragment getAdvDisadvFragment() {
        ExamAdvDisadvAnalysisFragment fragment = (ExamAdvDisadvAnalysisFragment)fragmentManager.findFragmentByTag("ExamAdvDisadvAnalysisFragment");
        if (fragment == null) {
            fragment = ExamAdvDisadvAnalysisFragment.newInstance(examId, false);
            fragmentManager.beginTransaction().add(R.id.adv_dis_analysis_ll, fragment, "ExamAdvDisadvAnalysisFragment").commit();
        }
        return fragment;
    }

    private void initData() {
        presenter = new ExamSubjectAnalysisPresenter(this);
        presenter.loadAnalysis(examId,examMode);
    }

    private void showSubjectTrend(ExamPaperAnalysis analysis) {
        getSubjectTrendFragment().bindAnalysis(analysis);
    }

    private void showAdvDisadvAnalysis(ExamPaperAnalysis analysis) {
        getAdvDisadvFragment().showAnalysis(analysis);
    }

    @Override
    public void showError(YxHttpResult error) {
        // Only code 1 shows a short toast; any other error code produces no feedback.
        if (error.getCode()==1){
            ToastUtils.showShortText(this,"暂无考试");
        }

    }

    @Override
    public void showAnalysis(ExamPaperAnalysis analysis) {
        // Both fragments receive the same analysis object, ExamAdvDisadvAnalysisFragment first and
        // then the trend fragment.
        showAdvDisadvAnalysis(analysis);
        showSubjectTrend(analysis);
    }

}
