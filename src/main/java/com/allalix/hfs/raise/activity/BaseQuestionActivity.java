/*
 * Shows a practice one question at a time in R.id.fl_container, with currentPosition as the one
 * index every path moves. The last and next buttons, swipes that fragments pass up through
 * onFling, and an answered single choice all end in showPrevious or showNext. Those two change
 * currentPosition by one and redraw through showQuestionFragment. On the last question, and on a
 * tap of the page number, navigationClickListener runs instead. A question with several stems
 * first steps through its stems using choicePagePosition and multipleChoiceSelectedListener; every
 * redraw resets both. The delayed step after a choice is posted on pageHandler, which onDestroy
 * empties.
 */
package com.allalix.hfs.raise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.fragment.BaseQuestionFragment;
import com.allalix.hfs.raise.fragment.ExerciseChoiceQuestionFragment;
import com.allalix.hfs.raise.fragment.ExerciseMultipleChoiceFragment;
import com.allalix.hfs.raise.fragment.ExercisePhotoQuestionFragment;
import com.allalix.hfs.raise.listener.OnMultipleChoiceSelectedListener;
import com.allalix.hfs.raise.listener.OnQuestionChoiceListener;
import com.allalix.ui.YxTitleBar;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.ArrayList;

/**
 * 答题界面的基类: pages through questionEntities one question fragment at a time. Subclasses load the
 * questions in loadQuestions and call showQuestionFragment; the last page's next button opens the
 * navigation (answer sheet) that the subclass sets with setNavigationClickListener.
 */
public abstract class BaseQuestionActivity extends BaseActivity implements View.OnClickListener,
        OnQuestionChoiceListener, OnGestureFlingListener {

    /**
     * Passed into each question fragment's newInstance.
     */
    public PractiseRecord practiseRecord;
    /**
     * Null until the subclass loads it. showNext checks for null, but showQuestionFragment needs
     * it set and currentPosition inside it.
     */
    public ArrayList<QuestionEntity> questionEntities;
    /**
     * The fragment last placed in fl_container. onQuestionChoiceSelected checks its type to choose
     * between the next stem and the next question.
     */
    public BaseQuestionFragment currentFragment;
    public View progressView;
    public View noNetworkView;
    public TextView lastButton;
    public TextView nextButton;
    public TextView pageNumberView;
    /**
     * Called with nextButton from showNext on the last question, and with the page number view
     * from its tap. While it is null, both do nothing.
     */
    public View.OnClickListener navigationClickListener;
    /**
     * Registered by the several-stem page. It is cleared on every redraw, so a listener left by an
     * earlier question is never asked to move.
     */
    public OnMultipleChoiceSelectedListener multipleChoiceSelectedListener;
    /**
     * Zero-based index into questionEntities. The page number adds one when shown.
     */
    public int currentPosition = 0;
    /**
     * Zero-based stem index within the current question.
     */
    public int choicePagePosition = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * posted steps run on the main thread.
     */
    public final Handler pageHandler = new Handler();

    public abstract void loadQuestions();

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Only stores the position and returns false if it is unchanged. Nothing is redrawn until
     * showQuestionFragment is called.
     */
    public boolean updatePosition(int position) {
        if (currentPosition == position) {
            return false;
        }
        // Only the index changes here; the shown page stays until showQuestionFragment is called.
        currentPosition = position;
        return true;
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    public void showProgress(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNavigationClickListener(View.OnClickListener listener) {
        navigationClickListener = listener;
    }

    public void setOnMultipleChoiceSelectedListener(OnMultipleChoiceSelectedListener listener) {
        multipleChoiceSelectedListener = listener;
    }

    /**
     * The stem page of a question with several choice stems.
     */
    public void onChoicePageSelected(int position) {
        choicePagePosition = position;
    }

    public final void showPrevious() {
        // Does nothing on the first question. The left-in and right-out animation brings the
        // earlier page in from the left.
        if (currentPosition > 0) {
            --currentPosition;
            showQuestionFragment(getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out), false);
        }
    }

    /**
     * On the last question this opens the navigation instead of advancing.
     */
    public final void showNext() {
        // size() - 1 is the last index. With 5 questions, positions 0 to 3 advance, and position 4
        // calls the navigation listener.
        if (questionEntities != null && currentPosition < questionEntities.size() - 1) {
            ++currentPosition;
            showQuestionFragment(getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out), true);
        } else if (navigationClickListener != null) {
            // nextButton is passed as the clicked view even when the step came from a swipe or an
            // answered choice.
            navigationClickListener.onClick(nextButton);
        }
    }

    /**
     * currentPosition must be within questionEntities. Subjective questions get the photo page,
     * a question with more than one choice stem the stem pager, the rest the choice page.
     */
    public void showQuestionFragment(FragmentTransaction transaction, boolean fromRight) {
        QuestionEntity question = questionEntities.get(currentPosition);
        // The new fragment starts on its first stem and registers its own listener, so the old
        // values must not carry over.
        choicePagePosition = 0;
        multipleChoiceSelectedListener = null;
        // Next stays enabled on the last question because there it opens the answer sheet, as its
        // label shows.
        lastButton.setEnabled(currentPosition != 0);
        nextButton.setEnabled(true);
        nextButton.setText(currentPosition == questionEntities.size() - 1 ? "答题卡" : "下一题");
        // One-based display. For example, index 2 of 5 questions shows "3/5".
        pageNumberView.setText((currentPosition + 1) + "/" + questionEntities.size());
        // The type is checked first, so a subjective question gets the photo page even if it has
        // several stems.
        ExerciseType type = RaiseCommon.resolveQuestionType(question);
        Practice practice = question.getQuestionObj();
        if (type == ExerciseType.TYPE_SUBJECTIVE) {
            ExercisePhotoQuestionFragment fragment = ExercisePhotoQuestionFragment.newInstance(practiseRecord, question);
            // Each fragment gets this activity as its fling listener, so swipes on any page come
            // back to onFling.
            fragment.setFlingListener(this);
            currentFragment = fragment;
        } else if (practice != null && practice.getBlocks() != null && practice.getBlocks().getStems() != null
                && practice.getBlocks().getStems().size() > 1) {
            // The 0 passed here matches the choicePagePosition reset above.
            ExerciseMultipleChoiceFragment fragment = ExerciseMultipleChoiceFragment.newInstance(practiseRecord, question, 0);
            fragment.setFlingListener(this);
            currentFragment = fragment;
        } else {
            ExerciseChoiceQuestionFragment fragment = ExerciseChoiceQuestionFragment.newInstance(practiseRecord, question);
            fragment.setFlingListener(this);
            currentFragment = fragment;
        }
        // commitAllowingStateLoss lets a delayed step that runs after the state is saved commit
        // without an exception. If the activity is later restored, that change may be lost.
        transaction.replace(R.id.fl_container, currentFragment).commitAllowingStateLoss();
    }

    /**
     * A single choice was picked: after a short pause the next stem of a several-stem question,
     * else the next question, is shown.
     */
    @Override
    public void onQuestionChoiceSelected() {
        // The 300 ms pause leaves the chosen answer visible before the page moves. isFinishing
        // skips the step once the activity is closing.
        pageHandler.postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            // stemCount - 1 is the last stem. With 3 stems, a pick on stem 0 or 1 moves to stem 1
            // or 2, and a pick on stem 2 goes to the next question. Without a registered listener,
            // it always goes to the next question.
            if (currentFragment instanceof ExerciseMultipleChoiceFragment && multipleChoiceSelectedListener != null
                    && choicePagePosition < ((ExerciseMultipleChoiceFragment) currentFragment).stemCount - 1) {
                multipleChoiceSelectedListener.onChoiceSelected(choicePagePosition + 1);
            } else {
                showNext();
            }
        }, 300);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Offsets run from the down event to the current one.
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();
        // As on the analysis pages: at least 100 px across and under 150 px up or down.
        if (Math.abs(diffY) < 150 && Math.abs(diffX) >= 100) {
            // Example: diffX -180, diffY 40 and velocityX -900 make a leftward fling, which shows
            // the next question. A rightward fling shows the previous one. Returning false tells
            // the fragment the gesture was not taken.
            if (velocityX >= 0) {
                showPrevious();
            } else {
                showNext();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is ignored.
        int id = v.getId();
        if (id == R.id.last) {
            showPrevious();
        } else if (id == R.id.next) {
            showNext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        // titleBar is set only here, so setTitleText works only after onCreate.
        titleBar = (YxTitleBar) findViewById(R.id.title);
        progressView = findViewById(R.id.rl_progress_practice);
        noNetworkView = findViewById(R.id.rl_no_network_practice);
        progressView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        lastButton = (TextView) findViewById(R.id.last);
        nextButton = (TextView) findViewById(R.id.next);
        pageNumberView = (TextView) findViewById(R.id.page_number);
        // Until the first showQuestionFragment, both buttons are disabled and the counter reads
        // 0/0.
        lastButton.setEnabled(false);
        nextButton.setEnabled(false);
        pageNumberView.setText("0/0");
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pageNumberView.setOnClickListener(v -> {
            if (navigationClickListener != null) {
                navigationClickListener.onClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null token removes every pending step, so no page change runs after destroy.
        pageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
