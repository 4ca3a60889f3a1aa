/*
 * Opens a single ExamQuestionLostScoreFragment for one paper of an exam. It passes on the exam id,
 * paper id and sample flag that the starting intent carries.
 */
package com.allalix.exam.lostAnalysis.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.exam.R;
import com.allalix.exam.lostAnalysis.fragment.ExamQuestionLostScoreFragment;
import com.allalix.hfs.base.BaseActivity;

public class ExamQuestionLostScoreActivity extends BaseActivity {

    public static final String EXTRA_EXAM_ID = "key_exam_id";
    public static final String EXTRA_PAPER_ID = "key_paper_id";
    public static final String EXTRA_IS_SAMPLE = "key_is_sample";

    private String examId;
    private String paperId;
    private boolean isSample;

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ExamQuestionLostScoreFragment fragment = ExamQuestionLostScoreFragment.newInstance(examId, paperId, isSample);
        ft.add(R.id.fragment_container_ll, fragment);
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question_lost_score);
        Intent intent = getIntent();
        examId = intent.getStringExtra(EXTRA_EXAM_ID);
        paperId = intent.getStringExtra(EXTRA_PAPER_ID);
        // Defaults to false when the intent has no sample flag.
        isSample = intent.getBooleanExtra(EXTRA_IS_SAMPLE, false);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            initView();
        }

    }
}
