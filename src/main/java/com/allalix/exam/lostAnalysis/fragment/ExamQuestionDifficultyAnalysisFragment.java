/*
 * Sorts one paper's questions into five difficulty levels and, for each level, fills a summary
 * item view and a line naming the questions that lost points. showAnalysis is the entry point:
 * classifyQuestions rebuilds the five lists, bindAllLevels pushes each list to its views, and the
 * whole lost-score block is hidden when no question lost points. The lists and the showScore flag
 * are state shared by the bind methods, so showAnalysis has to run after onCreateView has found
 * the views and read the school config. Lost questions are coloured by whether they scored zero or
 * only some of the marks.
 */
package com.allalix.exam.lostAnalysis.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.enums.QuestionDifficulty;
import com.allalix.exam.lostAnalysis.view.DifficultyItemView;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionDifficultyAnalysisFragment extends BaseFragment {

    /**
     * The parent fragment finds this child by TAG, so changing the value changes which instance it
     * gets back.
     */
    public static final String TAG = "ExamQuestionDifficultyAnalysisFragment";
    private boolean isSample;
    private String examId;
    private View rootView;
    private DifficultyItemView easyView;
    private DifficultyItemView lessEasyView;
    private DifficultyItemView middleView;
    private DifficultyItemView lessHardView;
    private DifficultyItemView hardView;
    /**
     * The five lists are rebuilt on every showAnalysis and are null before the first call. They
     * never hold null entries, because classifyQuestion drops null questions.
     */
    private List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> easyList;
    private List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> lessEasyList;
    private List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> middleList;
    private List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> lessHardList;
    private List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> hardList;
    /**
     * Read from the school config in onCreateView and passed to every DifficultyItemView.setData
     * call; a changed value applies only from the next bind.
     */
    private boolean showScore;
    private SchoolConfig schoolConfig;
    private TextView easyTip;
    private TextView lessEasyTip;
    private TextView middleTip;
    private TextView lessHardTip;
    private TextView hardTip;
    private TextView easyTv;
    private TextView lessEasyTv;
    private TextView middleTv;
    private TextView lessHardTv;
    private TextView hardTv;

    public static ExamQuestionDifficultyAnalysisFragment newInstance(boolean isSample, String examId) {
        ExamQuestionDifficultyAnalysisFragment fragment = new ExamQuestionDifficultyAnalysisFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSample", isSample);
        args.putString("examId", examId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        isSample = bundle.getBoolean("isSample");
        examId = bundle.getString("examId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up only once, together with the inflation, while the config below is
        // read again each time the view is requested.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_question_difficulty_analysis, container, false);
            initViews();
        }
        schoolConfig = ExamPref.getSchoolConfig();
        showScore = schoolConfig.isScore(examId);
        return rootView;
    }

    private void initViews() {
        easyView = rootView.findViewById(R.id.easy_view);
        lessEasyView = rootView.findViewById(R.id.less_easy_view);
        middleView = rootView.findViewById(R.id.middle_view);
        lessHardView = rootView.findViewById(R.id.less_hard_view);
        hardView = rootView.findViewById(R.id.hard_view);

        easyTip = rootView.findViewById(R.id.tv_easy_tip);
        lessEasyTip = rootView.findViewById(R.id.tv_less_easy_tip);
        middleTip = rootView.findViewById(R.id.tv_middle_tip);
        lessHardTip = rootView.findViewById(R.id.tv_less_hard_tip);
        hardTip = rootView.findViewById(R.id.tv_hard_tip);

        easyTv = rootView.findViewById(R.id.easy_tv);
        lessEasyTv = rootView.findViewById(R.id.less_easy_tv);
        middleTv = rootView.findViewById(R.id.middle_tv);
        lessHardTv = rootView.findViewById(R.id.less_hard_tv);
        hardTv = rootView.findViewById(R.id.hard_tv);

        // The info icon opens a message dialog with the first lost-analysis tip and its title.
        rootView.findViewById(R.id.difficulty_tip_iv).setOnClickListener((v) ->
                showTipDialog(R.string.lost_analysis_tip_01,
                        getResources().getString(R.string.lost_analysis_title_01)));

        // Sample data is marked by making the sample badge visible, and nothing here hides it
        // again.
        if (isSample) {
            rootView.findViewById(R.id.sample_tab_iv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order of the five levels does not matter, because each bind touches only its own list
     * and views.
     */
    private void bindAllLevels() {
        bindEasy();
        bindLessEasy();
        bindMiddle();
        bindLessHard();
        bindHard();
    }

    /**
     * Pattern shared by all five bind methods: the item view always gets the list, even an empty
     * one. The tip and the names line are hidden when the list is empty or none of its questions
     * lost points; otherwise they show the names of the lost questions.
     */
    private void bindEasy() {
        easyView.setData(easyList, "简单题", showScore);

        if (easyList == null || easyList.size() == 0) {
            easyTip.setVisibility(View.GONE);
            easyTv.setVisibility(View.GONE);
        } else {
            if (isAllFullScore(easyList)) {
                easyTip.setVisibility(View.GONE);
                easyTv.setVisibility(View.GONE);
            } else {
                easyTip.setVisibility(View.VISIBLE);
                easyTv.setVisibility(View.VISIBLE);
                // The title is empty, so the text holds only the coloured names.
                easyTv.setText(buildQuestionNames(easyList, ""));
            }
        }
    }

    private void bindLessEasy() {
        lessEasyView.setData(lessEasyList, "较易题", showScore);

        if (lessEasyList == null || lessEasyList.size() == 0) {
            lessEasyTip.setVisibility(View.GONE);
            lessEasyTv.setVisibility(View.GONE);
        } else {
            if (isAllFullScore(lessEasyList)) {
                lessEasyTip.setVisibility(View.GONE);
                lessEasyTv.setVisibility(View.GONE);
            } else {
                lessEasyTip.setVisibility(View.VISIBLE);
                lessEasyTv.setVisibility(View.VISIBLE);
                lessEasyTv.setText(buildQuestionNames(lessEasyList, ""));
            }

        }
    }

    private void bindMiddle() {
        middleView.setData(middleList, "中等题", showScore);

        if (middleList == null || middleList.size() == 0) {
            middleTip.setVisibility(View.GONE);
            middleTv.setVisibility(View.GONE);
        } else {
            if (isAllFullScore(middleList)) {
                middleTip.setVisibility(View.GONE);
                middleTv.setVisibility(View.GONE);
            } else {
                middleTip.setVisibility(View.VISIBLE);
                middleTv.setVisibility(View.VISIBLE);
                middleTv.setText(buildQuestionNames(middleList, ""));
            }
        }
    }

    private void bindLessHard() {
        lessHardView.setData(lessHardList, "较难题", showScore);

        if (lessHardList == null || lessHardList.size() == 0) {
            lessHardTip.setVisibility(View.GONE);
            lessHardTv.setVisibility(View.GONE);
        } else {
            if (isAllFullScore(lessHardList)) {
                lessHardTip.setVisibility(View.GONE);
                lessHardTv.setVisibility(View.GONE);
            } else {
                lessHardTip.setVisibility(View.VISIBLE);
                lessHardTv.setVisibility(View.VISIBLE);
                lessHardTv.setText(buildQuestionNames(lessHardList, ""));
            }
        }
    }

    private void bindHard() {
        hardView.setData(hardList, "难题", showScore);

        if (hardList == null || hardList.size() == 0) {
            hardTip.setVisibility(View.GONE);
            hardTv.setVisibility(View.GONE);
        } else {
            if (isAllFullScore(hardList)) {
                hardTip.setVisibility(View.GONE);
                hardTv.setVisibility(View.GONE);
            } else {
                hardTip.setVisibility(View.VISIBLE);
                hardTv.setVisibility(View.VISIBLE);
                hardTv.setText(buildQuestionNames(hardList, ""));
            }
        }
    }

    public void showAnalysis(ExamPaperQuestionLostAnalysis analysis) {
        // A null analysis leaves the earlier lists and views as they were.
        if (analysis == null) {
            return;
        }

        List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> questions = analysis.getQuestions();
        classifyQuestions(questions);
        bindAllLevels();
        // This is checked on the full question list, so a null or empty list also hides the block,
        // and nothing here shows it again.
        if (isAllFullScore(analysis.getQuestions())) {
            rootView.findViewById(R.id.ll_content_lose).setVisibility(View.GONE);
        }
    }

    private void classifyQuestions(List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> questions) {
        easyList = new ArrayList<>();
        lessEasyList = new ArrayList<>();
        middleList = new ArrayList<>();
        lessHardList = new ArrayList<>();
        hardList = new ArrayList<>();

        // The lists are reset before this check, so null or empty input leaves all five empty
        // rather than keeping old data.
        if (questions == null || questions.size() <= 0) {
            return;
        }

        for (int i = 0; i < questions.size(); i++) {
            classifyQuestion(questions.get(i));
        }
    }

    private void classifyQuestion(ExamPaperQuestionLostAnalysis.ExamPaperQuestion question) {
        if (question == null) {
            return;
        }
        // Questions whose difficulty code maps to no enum value are skipped and appear in no
        // level.
        QuestionDifficulty difficulty = QuestionDifficulty.getEnum(question.getDifficulty());
        if (difficulty == null) {
            return;
        }

        switch (difficulty) {
            case EASY:
                easyList.add(question);
                break;
            case LESS_EASY:
                lessEasyList.add(question);
                break;
            case MIDDLE:
                middleList.add(question);
                break;
            case LESS_HARD:
                lessHardList.add(question);
                break;
            case HARD:
                hardList.add(question);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a comma-joined, coloured list of lost questions after the title. For example, with A
     * scoring 0/5, B 5/5 and C 2/5, B is dropped as full marks, A is coloured r25 and C y19,
     * giving "A，C".
     */
    private SpannableStringBuilder buildQuestionNames(List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion>
                                                              questions, String title) {
        SpannableStringBuilder tv = new SpannableStringBuilder(title);

        if (questions == null || questions.size() == 0) {
            return tv;
        }

        List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> lostQuestions = filterLostQuestions(questions);
        for (int i = 0; i < lostQuestions.size(); i++) {
            ExamPaperQuestionLostAnalysis.ExamPaperQuestion question = lostQuestions.get(i);

            // Negative scores are left out of the names even though filterLostQuestions keeps
            // them.
            if (question.getScore() < 0) {
                continue;
            }

            String name = question.getName();
            SpannableString span = new SpannableString(name);
            if (question.getScore() == 0) {
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.r25)),
                        0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.y19)),
                        0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The separator is added only once something already follows the title, so the first
            // name has no leading comma.
            if (tv.length() > title.length()) {
                tv.append("，");
            }
            tv.append(span);
        }

        return tv;
    }

    /**
     * Keeps, in input order, the questions whose score differs from getManfen; the input list must
     * not be null.
     */
    public List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> filterLostQuestions(List<ExamPaperQuestionLostAnalysis.
            ExamPaperQuestion> questions) {
        List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> result = new ArrayList<>();
        for (ExamPaperQuestionLostAnalysis.ExamPaperQuestion question : questions) {
            if (question.getScore() != question.getManfen()) {
                result.add(question);
            }
        }
        return result;
    }

    private boolean isAllFullScore(List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion>
                                           questions) {
        // A null or empty list counts as all full score, so callers hide their lost-score views.
        if (questions == null || questions.size() == 0) {
            return true;
        }

        for (int i = 0; i < questions.size(); i++) {
            ExamPaperQuestionLostAnalysis.ExamPaperQuestion question = questions.get(i);
            // Null entries are ignored rather than counted as lost.
            if (question == null) {
                continue;
            }
            if (question.getScore() != question.getManfen()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used by the tip icon; the positive button is given no listener of its own.
     */
    private void showTipDialog(@StringRes int id, String title) {
        DialogUtil.createMessageAlertBuilder(getContext(), id, title).setPositiveButton(R.string.i_know,
                null).create().show();
    }


}
