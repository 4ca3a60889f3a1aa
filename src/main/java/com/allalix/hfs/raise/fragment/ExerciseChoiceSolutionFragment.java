/*
 * Renders the reviewed form of a choice question: the stem, each option marked as correct, wrongly
 * chosen or untouched, the correct answer beside the learner's answer, and a correct or wrong
 * label. The analysis entity arrives as an argument and is read in onCreate. setupViews then
 * builds everything during onCreateView. Option rows are display only, and flings on the scroll
 * view are forwarded to the fling listener.
 */
package com.allalix.hfs.raise.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.OnGestureFlingListener;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.view.GestureScrollView;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.Latex;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.latex.Stem;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.Answer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExerciseChoiceSolutionFragment extends BaseAnalysisFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    public View rootView;

    /**
     * 标题
     */
    public TextView titleView;

    /**
     * 题干
     */
    public LatexTextView stemView;

    public LayoutInflater inflater;

    /**
     * 手势滚动控件
     */
    public GestureScrollView scrollView;

    /**
     * 手势识别
     */
    public GestureDetector gestureDetector;

    public OnGestureFlingListener flingListener;

    /**
     * Only the analysis entity is packed; this factory does not set practiceId.
     */
    public static ExerciseChoiceSolutionFragment newInstance(AnalysisEntity analysisEntity) {
        ExerciseChoiceSolutionFragment fragment = new ExerciseChoiceSolutionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LATEX, analysisEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFlingListener(OnGestureFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            analysisEntity = (AnalysisEntity) this.getArguments().getSerializable(KEY_LATEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept for setupViews, which inflates one option row per key with it.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_exercise_base, container, false);
        scrollView = (GestureScrollView) rootView.findViewById(R.id.gesture_scroll_view);
        scrollView.setOnTouchListener(this);
        scrollView.setLongClickable(true);
        // The detector uses this fragment as its listener, so among its callbacks only onFling
        // does any work; the others return fixed values.
        gestureDetector = new GestureDetector(getActivity(), this);
        scrollView.setGestureDetector(gestureDetector);

        ViewGroup container_main = (ViewGroup) rootView.findViewById(R.id.ll_container);
        View view = inflater.inflate(R.layout.layout_exercise_choice_answer, container_main, false);
        container_main.addView(view);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        titleView.setText(analysisEntity.getKnowledgeName());
        stemView = rootView.findViewById(R.id.tv_stem);
        // Image and table items open a preview of their content.
        stemView.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                String[] imageUrls = new String[1];
                imageUrls[0] = latex.getContent();

                RaiseCommon.openImagePreview(getContext(), imageUrls);
            }
            return null;
        });
        RatingBar ratingBar = rootView.findViewById(R.id.iv_diffcult);
        ratingBar.setRating(analysisEntity.getDifficulty());

        Practice practice = analysisEntity.getQuestionAnswerObj();
        // Without an answer object the view stops after the title and difficulty rating.
        if (practice == null) {
            return;
        }

        List<Stem> stems = practice.getBlocks().getStems();

        List<KbLatex> kbLatex = new ArrayList<>();
        // No type label comes before the stem here. A non-empty description is followed by a line
        // break.
        if (practice.getDescription() != null && practice.getDescription().size() > 0) {
            kbLatex.addAll(practice.getDescription());
            kbLatex.add(new KbLatex("text", "\n"));
        }

        Stem stem = stems.get(0);
        kbLatex.addAll(stem.getStem());
        List<Latex> latexList = LatexUtil.INSTANCE.toLatexList(kbLatex);
        stemView.setLatexs(latexList);

        // The correct answer text comes from RaiseCommon.concatSortedAnswers over the question
        // blocks.
        String answers = RaiseCommon.concatSortedAnswers(practice.getBlocks());
        String answersValue = "";
        List<Answer> answerList = analysisEntity.getAnswers();
        // The learner's answer joins the values of all answers of type choice and skips other
        // types. A null or empty list leaves it empty.
        if (answerList != null && answerList.size() > 0) {
            for (int i = 0; i < answerList.size(); i++) {
                if (TextUtils.equals(answerList.get(i).getType(), "choice")) {
                    answersValue += answerList.get(i).getValue();
                }

            }
        }

        // Options render in sorted key order from the base-class helper.
        HashMap<String, List<KbLatex>> options = stem.getOptions();
        final LinearLayout optionsView = rootView.findViewById(R.id.ll_options);
        View view;
        List<String> keys = getSortedKeys(options);

        for (int i = 0; i < keys.size(); i++) {
            final String key = keys.get(i);
            view = inflater.inflate(R.layout.item_exercise_option, optionsView, false);
            CheckBox checkBox = view.findViewById(R.id.cb_option);
            // Membership is tested by substring, and a correct option is marked right whether or
            // not it was picked. With correct B and learner AB, A is marked wrong, B right, and C
            // available.
            if (answers.contains(key)) {
                checkBox.setBackgroundResource(R.drawable.option_icon_right);
            } else if (answersValue.contains(key)) {
                checkBox.setBackgroundResource(R.drawable.option_icon_wrong);
            } else {
                checkBox.setBackgroundResource(R.drawable.popup_choose_available);
            }
            TextView tvOption = view.findViewById(R.id.tv_option);
            LatexTextView tvOptionContent = view.findViewById(R.id.tv_option_content);
            tvOptionContent.setLatexClickListener(latex -> {
                if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                    String[] imageUrls = new String[1];
                    imageUrls[0] = latex.getContent();

                    RaiseCommon.openImagePreview(getContext(), imageUrls);
                }
                return null;
            });
            tvOption.setText(key + ".");

            List<Latex> latexOption = LatexUtil.INSTANCE.toLatexList(options.get(key));
            tvOptionContent.setLatexs(latexOption);
            optionsView.addView(view);
        }

        TextView tvExerciseAnswer = rootView.findViewById(R.id.tv_exersice_answer);
        TextView tvMyAnswer = rootView.findViewById(R.id.tv_my_answer);
        TextView tvExerciseCorrect = rootView.findViewById(R.id.tv_exersice_correct);
        tvExerciseAnswer.setText(answers);
        tvMyAnswer.setText(answersValue);
        // Only a score of exactly 1 counts as correct. Any other score, including -1, gets the r01
        // color and the wrong label.
        if (analysisEntity.getScore() == 1) {
            tvMyAnswer.setTextColor(getResources().getColor(R.color.g01));
            tvExerciseCorrect.setTextColor(getResources().getColor(R.color.g01));
            tvExerciseCorrect.setText("正确");
        } else {
            tvMyAnswer.setTextColor(getResources().getColor(R.color.r01));
            tvExerciseCorrect.setTextColor(getResources().getColor(R.color.r01));
            tvExerciseCorrect.setText("错误");
        }
        RaiseCommon.bindAnswerSections(rootView, practice);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event keeps the rest of the gesture flowing to the detector so flings
        // can be recognised.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings go straight to the listener and no flag is recorded, since option rows here have
        // no click handler to filter.
        if (this.flingListener != null) {
            return flingListener.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds every touch on the scroll view to the detector.
        return this.gestureDetector.onTouchEvent(event);
    }
}
