/*
 * Abstract base for paging through a list of analysis entries, one fragment per entry. Subclasses
 * fill analysisEntities (and practiseRecord if used), then call showAnalysisFragment. The buttons
 * and horizontal flings move currentIndex and swap in a choice or photo solution fragment, picked
 * by exercise type. Going forward past the last entry opens TeacherCoachReportActivity with the
 * subject name and practise id. initContentView is the subclass hook for a null entry.
 */
package com.allalix.hfs.raise.timeline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.OnGestureFlingListener;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.fragment.BaseAnalysisFragment;
import com.allalix.hfs.raise.fragment.ExerciseChoiceSolutionFragment;
import com.allalix.hfs.raise.fragment.ExercisePhotoSolutionFragment;
import com.allalix.ui.YxTitleBar;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import java.util.List;

public abstract class PkBaseAnalysisActivity extends BaseActivity implements
        View.OnClickListener, OnGestureFlingListener {
    /**
     * Must be set by the subclass before any navigation; showNext and showAnalysisFragment read it
     * without a null check.
     */
    protected List<AnalysisEntity> analysisEntities;
    protected PractiseRecord practiseRecord;
    private TextView lastButton;
    private TextView nextButton;
    private TextView pageNumberView;
    private BaseAnalysisFragment currentFragment;
    String subjectName;
    public static final String KEY_PRACTICE_ID = "practiceId";
    public static final String KEY_POSITION = "position";
    public static final String KEY_IS_ERROR = "iserror";
    /**
     * Filled in by subclasses, like subjectName, and passed to the report screen by
     * openTeacherReport.
     */
    String practiseId;
    String practiseName;
    private View progressView;
    private View noNetworkView;
    private YxTitleBar titleBar;
    /**
     * Zero-based index into analysisEntities; the page label shows it plus one.
     */
    private int currentIndex = 0;

    protected boolean isReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener((v) -> finish());
        progressView = findViewById(R.id.rl_progress_practice);
        noNetworkView = findViewById(R.id.rl_no_network_practice);
        // Everything starts hidden or disabled, with a "0/0" page label, until the first fragment
        // is shown.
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

    public void setTitleText(String subjectName) {
        titleBar.setTitle(subjectName);
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent,
                           float velocityX, float velocityY) {
        float downX = downEvent.getX();
        float upX = upEvent.getX();
        float downY = downEvent.getY();
        float upY = upEvent.getY();
        // A swipe needs at least 100 px of horizontal travel and under 150 px of vertical drift.
        // Zero or positive velocityX goes back, negative goes forward. Example: down (300,200), up
        // (150,260), velocityX -800 gives dx 150 and dy 60, so showNext runs.
        if ((velocityX >= 0 && Math.abs(upY - downY) < 1.5 * 100
                && Math.abs(upX - downX) >= 100)) {
            showPrevious();
            return true;
        } else if (velocityX < 0 && Math.abs(upY - downY) < 1.5 * 100
                && Math.abs(upX - downX) >= 100) {
            showNext();
            return true;
        } else
            return false;
    }

    private void showPrevious() {
        // Does nothing at the first entry, so the index never goes negative.
        if (currentIndex > 0) {
            currentIndex--;
            showAnalysisFragment(getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_left_in,
                                    R.anim.slide_right_out),
                    false);
        }
    }

    private void showNext() {
        // At the last index, going forward opens the report instead of moving.
        if (currentIndex < analysisEntities.size() - 1) {
            currentIndex++;
            showAnalysisFragment(getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_right_in,
                                    R.anim.slide_left_out),
                    true
            );
        } else {
            openTeacherReport();
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        titleBar.setTitle(titleId);
    }

    public void showAnalysisFragment(FragmentTransaction fragmentTransaction,
                                     boolean last) {
        AnalysisEntity analysisEntity = analysisEntities.get(currentIndex);
        // A null entry is handed to initContentView, and the buttons and page label keep their old
        // state.
        if (analysisEntity == null) {
            initContentView();
            return;
        }
        if (practiseRecord != null)
            practiseRecord.setKnowledgeName(analysisEntity
                    .getKnowledgeName());
        ExerciseType exerciseType = RaiseCommon.getExerciseType(analysisEntity);
        // Next stays enabled at the last entry because showNext opens the report from there; only
        // its label changes.
        lastButton.setEnabled(currentIndex != 0);
        nextButton.setEnabled(true);
        if (currentIndex == analysisEntities.size() - 1) {
            nextButton.setText("练习报告");
        } else {
            nextButton.setText("下一题");
        }
        // For example, index 2 of 5 entries shows "3/5".
        pageNumberView.setText((currentIndex + 1) + "/"
                + analysisEntities.size());
        // All three choice types use ExerciseChoiceSolutionFragment and subjective uses the photo
        // fragment. Each gets this activity as its fling listener, so swipes inside the fragment
        // also page.
        switch (exerciseType) {
            case TYPE_CHOICE_MULTIPLE:
                currentFragment = ExerciseChoiceSolutionFragment
                        .newInstance(analysisEntity);
                ((ExerciseChoiceSolutionFragment) currentFragment).setOnGestureFlingListener(this);
                break;
            case TYPE_CHOICE_SINGLE:
                currentFragment = ExerciseChoiceSolutionFragment
                        .newInstance(analysisEntity);
                ((ExerciseChoiceSolutionFragment) currentFragment)
                        .setOnGestureFlingListener(this);
                break;
            case TYPE_MULTIPLE_CHOICE:
                currentFragment = ExerciseChoiceSolutionFragment
                        .newInstance(analysisEntity);
                ((ExerciseChoiceSolutionFragment) currentFragment)
                        .setOnGestureFlingListener(this);
                break;
            case TYPE_SUBJECTIVE: 
                currentFragment = ExercisePhotoSolutionFragment
                        .newInstance(analysisEntity);
                ((ExercisePhotoSolutionFragment) currentFragment).setOnGestureFlingListener(this);
                break;
        }
        // commitAllowingStateLoss avoids an exception when the commit comes after the activity
        // state is saved, but that change can be lost.
        fragmentTransaction.replace(R.id.fl_container, currentFragment)
                .commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.last) {
            showPrevious();
        } else if (id == R.id.next) {
            showNext();
        }
    }

    public void setNoNetworkVisible(boolean visible) {
        noNetworkView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only records the index and reports whether it changed; nothing is redrawn until
     * showAnalysisFragment is called.
     */
    public boolean updateCurrentIndex(int currentIndex) {
        if (this.currentIndex == currentIndex) {
            return false;
        }
        this.currentIndex = currentIndex;
        return true;
    }

    public abstract void initContentView();

    public void openTeacherReport() {
        Intent intent = new Intent(PkBaseAnalysisActivity.this,
                TeacherCoachReportActivity.class);
        intent.putExtra("subject_name_key", subjectName);
        intent.putExtra("practise_id_key", practiseId);
        // With CLEAR_TOP, an existing report activity in the task is brought forward and the
        // activities above it are finished, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
