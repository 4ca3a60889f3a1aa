/*
 * Drives a paged view of question analyses for one practice, one fragment per entry. A subclass
 * fills analysisEntities and practiseRecord and calls showFragment; after that, the last and next
 * buttons and horizontal flings reported by the fragments move currentIndex and call showFragment
 * again, which swaps in a choice or photo solution fragment and refreshes the buttons and page
 * counter. Moving past the last entry opens TeacherCoachReportActivity.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.fragment.BaseAnalysisFragment;
import com.allalix.hfs.raise.fragment.ExerciseChoiceSolutionFragment;
import com.allalix.hfs.raise.fragment.ExercisePhotoSolutionFragment;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.ui.YxTitleBar;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import java.util.List;

public abstract class BaseAnalysisActivity extends BaseActivity implements View.OnClickListener, OnGestureFlingListener {

    public View progressView;
    public View noNetworkView;
    public YxTitleBar titleBar32;
    public TextView lastButton;
    public TextView nextButton;
    public TextView pageNumberView;

    public int getCurrentIndex() {
        return currentIndex;
    }


    public PractiseRecord practiseRecord;
    /**
     * Must be set before any navigation; showNext and showFragment read its size and entries
     * without a null check.
     */
    public List<AnalysisEntity> analysisEntities;
    public int currentIndex = 0;
    public BaseAnalysisFragment currentFragment;
    public boolean isErrorMode = false;
    public static final String PRACTICE_ID_KEY = "practiceId";
    public static final String POSITION_KEY = "position";
    public static final String IS_ERROR_KEY = "iserror";


    /**
     * Does nothing on the first entry; otherwise steps back with slide-from-left animations.
     */
    public final void showPrevious() {
        if (currentIndex > 0) {
            --currentIndex;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_left_in,
                            R.anim.slide_right_out);
            this.showFragment(transaction, false);
        }
    }

    public final void showNext() {
        // On the last entry Next opens the report instead, so with five entries index 4 leads to
        // startReport rather than index 5.
        if (currentIndex < analysisEntities.size() - 1) {
            ++currentIndex;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_right_in,
                            R.anim.slide_left_out);
            this.showFragment(transaction, true);
        } else {
            startReport();
        }
    }

    /**
     * Returns false when the index is unchanged and true otherwise. It neither checks the range
     * nor redraws, so callers must call showFragment themselves.
     */
    public boolean setCurrentIndex(int currentIndex) {
        if (this.currentIndex == currentIndex) {
            return false;
        }
        this.currentIndex = currentIndex;
        return true;
    }

    public void setTitleText(String title) {
        titleBar32.setTitle(title);
    }

    @Override
    public void setTitle(@StringRes int name) {
        titleBar32.setTitle(name);
    }

    public void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNoNetworkVisible(boolean visible) {
        noNetworkView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showFragment(FragmentTransaction transaction, boolean fromRight) {
        AnalysisEntity currentEntity = analysisEntities.get(currentIndex);
        // A null entry hands control to onEntityMissing and leaves buttons, counter and fragment
        // untouched.
        if (currentEntity == null) {
            onEntityMissing();
            return;
        }
        if(practiseRecord != null){
            // The record follows the knowledge name of the entry on screen, which startReport
            // later forwards for some practice types.
            practiseRecord.setKnowledgeName(currentEntity.getKnowledgeName());
        }
        ExerciseType exerciseType = RaiseCommon.resolveExerciseType(currentEntity);

        lastButton.setEnabled(currentIndex != 0);
        // Next stays enabled on the last page because it then opens the report; its label switches
        // to the report text there and to the next-question text elsewhere, and with index 2 of 5
        // entries the counter reads 3/5.
        nextButton.setEnabled(true);
        if (currentIndex == analysisEntities.size() - 1) {
            nextButton.setText("练习报告");
        } else {
            nextButton.setText("下一题");
        }
        pageNumberView.setText((currentIndex + 1) + "/" + analysisEntities.size());
        // All three choice types share the choice fragment and the subjective type uses the photo
        // fragment; a type not listed here keeps the previous currentFragment.
        switch (exerciseType) {
            case TYPE_CHOICE_SINGLE:
                currentFragment = ExerciseChoiceSolutionFragment.newInstance(currentEntity);
                currentFragment.setFlingListener(this);
                break;
            case TYPE_CHOICE_MULTIPLE:
                currentFragment = ExerciseChoiceSolutionFragment.newInstance(currentEntity);
                currentFragment.setFlingListener(this);
                break;
            case TYPE_MULTIPLE_CHOICE:
                currentFragment = ExerciseChoiceSolutionFragment.newInstance(currentEntity);
                currentFragment.setFlingListener(this);
                break;
            case TYPE_SUBJECTIVE:
                currentFragment = ExercisePhotoSolutionFragment.newInstance(currentEntity);
                currentFragment.setFlingListener(this);
                break;
        }
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // at the cost of losing it on restore.
        transaction.replace(R.id.fl_container, currentFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.last) {
            showPrevious();
            return;
        }
        if (id == R.id.next) {
            showNext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        titleBar32 = (YxTitleBar) findViewById(R.id.title);
        titleBar32.setOnLeftButtonClickListener(view -> finish());
        progressView = findViewById(R.id.rl_progress_practice);
        noNetworkView = findViewById(R.id.rl_no_network_practice);
        setProgressVisible(false);
        setNoNetworkVisible(false);
        lastButton = (TextView) findViewById(R.id.last);
        nextButton = (TextView) findViewById(R.id.next);
        pageNumberView = (TextView) findViewById(R.id.page_number);
        lastButton.setEnabled(false);
        nextButton.setEnabled(false);
        pageNumberView.setText("0/0");
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();
        // A fling counts only if it moves at least 100 px horizontally and under 150 px
        // vertically; zero or rightward velocity goes back, leftward goes forward, so diffX -120,
        // diffY 40, velocityX -800 calls showNext.
        if (velocityX >= 0 && Math.abs(diffY) < 150 && Math.abs(diffX) >= 100) {
            showPrevious();
            return true;
        } else if (velocityX < 0 && Math.abs(diffY) < 150 && Math.abs(diffX) >= 100) {
            showNext();
            return true;
        }
        return false;
    }


    public abstract void onEntityMissing();



    public void startReport() {
        Intent intent = new Intent(this, TeacherCoachReportActivity.class);
        // The subject name comes from the stored record found by practice id, not from
        // practiseRecord itself.
        intent.putExtra("subject_name_key", Subject.getSubjectName(PractiseRecordDbIml.instance.findRecordByPracticeId(practiseRecord.getPracticeId()).getSubject()));
        intent.putExtra("practise_id_key", practiseRecord.getPracticeId());
        int fromEntry = 1;
        // Practice types 1 and 0 pass themselves as the report entry; any other type passes 100003
        // and also sends the knowledge name.
        if (practiseRecord.getPractiseType() == 1) {
            fromEntry =1;
        } else if(practiseRecord.getPractiseType() == 0){
            fromEntry =0;
        }else {
            intent.putExtra("knowledge_name_key", practiseRecord.getKnowledgeName());
            fromEntry =100003;
        }
        intent.putExtra("report_from_key", fromEntry);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
