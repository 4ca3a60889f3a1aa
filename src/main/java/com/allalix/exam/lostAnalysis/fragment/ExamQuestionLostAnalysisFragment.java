/*
 * Shows one paper's per-question score analysis in three sections: questions scored, questions
 * lost and questions that can raise the score. onCreate reads the arguments stored by newInstance.
 * The first onCreateView inflates the layout and wires the entrance and tip clicks. A caller then
 * passes fetched data to showAnalysis, which sorts the questions by their analysis tag into three
 * lists, fills or hides each section and sets the two raise summary texts. The entrance opens
 * ExamQuestionLostScoreActivity with this fragment's paper id, exam id and sample flag.
 */
package com.allalix.exam.lostAnalysis.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.exam.R;
import com.allalix.exam.enums.QuestionLostScoreType;
import com.allalix.exam.lostAnalysis.activity.ExamQuestionLostScoreActivity;
import com.allalix.exam.lostAnalysis.view.QuestionLostScoreView;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionLostAnalysisFragment extends BaseFragment {
    public static final String TAG = "ExamQuestionLostAnalysisFragment";

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same names, or onCreate
     * reads null strings and false.
     */
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_EXAM_ID = "examId";
    private static final String KEY_PAPER_ID = "paperId";
    private static final String KEY_IS_SAMPLE = "isSample";

    private View rootView;
    private QuestionLostScoreView getScoreView;
    private QuestionLostScoreView lostScoreView;
    private QuestionLostScoreView raiseScoreView;
    private TextView subjectRaiseView;
    private TextView totalRaiseView;

    /**
     * Filled by classifyQuestions and still null until showAnalysis gets a non-empty question
     * list; each show*Section method treats null like empty and hides its section.
     */
    private List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> getScoreQuestions;
    private List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> lostScoreQuestions;
    private List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> canRaiseQuestions;

    private String subject;
    private String examId;
    private String paperId;
    private boolean isSample;
    private RelativeLayout entranceLayout;

    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when the
     * system recreates the fragment with its no-argument constructor.
     */
    public static ExamQuestionLostAnalysisFragment newInstance(String subject, String examId, String paperId, boolean isSample) {
        ExamQuestionLostAnalysisFragment fragment = new ExamQuestionLostAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SUBJECT, subject);
        args.putString(KEY_EXAM_ID, examId);
        args.putString(KEY_PAPER_ID, paperId);
        args.putBoolean(KEY_IS_SAMPLE, isSample);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each non-empty input gets three fresh lists, so a later call replaces earlier results
     * instead of adding to them; null or empty input returns early and leaves the lists as they
     * were.
     */
    private void classifyQuestions(List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> questions) {
        if (questions == null || questions.size() <= 0) {
            return;
        }

        getScoreQuestions = new ArrayList<>();
        lostScoreQuestions = new ArrayList<>();
        canRaiseQuestions = new ArrayList<>();
        // 拆分得分, 失分, 提分题目
        for (int i = 0; i < questions.size(); i++) {
            ExamPaperQuestionLostAnalysis.ExamPaperQuestion question = questions.get(i);
            classifyQuestion(question);
        }
    }

    /**
     * Must run after rootView is assigned, since every lookup goes through it; it runs only once
     * per fragment because onCreateView reuses the inflated root.
     */
    private void initViews() {
        getScoreView = rootView.findViewById(R.id.get_score_view);
        lostScoreView = rootView.findViewById(R.id.lost_score_view);
        raiseScoreView = rootView.findViewById(R.id.raise_score_view);
        subjectRaiseView = rootView.findViewById(R.id.subject_raise_tv);
        totalRaiseView = rootView.findViewById(R.id.total_raise_tv);
        entranceLayout = rootView.findViewById(R.id.question_lost_score_entrance_rl);
        // The click passes the stored ids and sample flag under the extra keys key_paper_id,
        // key_exam_id and key_is_sample, which differ from this fragment's own argument keys.
        entranceLayout.setOnClickListener(v -> {
            UmengEvent.onEvent(getActivity(), "exam_cjbg_sffx_Bztsfgc");
            Intent intent = new Intent(getActivity(), ExamQuestionLostScoreActivity.class);
            intent.putExtra("key_paper_id", paperId);
            intent.putExtra("key_exam_id", examId);
            intent.putExtra("key_is_sample", isSample);
            startActivity(intent);
        });

        // The tip icon opens a message dialog whose title and text both come from string
        // resources.
        rootView.findViewById(R.id.tip_iv).setOnClickListener(v -> {
            showTipDialog(R.string.lost_analysis_tip_02, getResources().getString(R.string.lost_analysis_title_02));
        });
    }

    /**
     * The can-raise section and the lost section both hide second_divider when they are empty, so
     * that divider is hidden if either of them has no questions.
     */
    private void showCanRaiseSection() {
        if (canRaiseQuestions == null || canRaiseQuestions.size() == 0) {
            raiseScoreView.setVisibility(View.GONE);
            rootView.findViewById(R.id.second_divider).setVisibility(View.GONE);
            return;
        }

        raiseScoreView.setQuestionList(canRaiseQuestions);
        raiseScoreView.setTypeTitle(R.string.question_lost_type_3);
        raiseScoreView.setInstruction(R.string.question_lost_instruction_3);
    }

    /**
     * The scored section pairs with first_divider and hides it together with itself when it has no
     * questions.
     */
    private void showGetScoreSection() {
        if (getScoreQuestions == null || getScoreQuestions.size() == 0) {
            getScoreView.setVisibility(View.GONE);
            rootView.findViewById(R.id.first_divider).setVisibility(View.GONE);
            return;
        }

        getScoreView.setQuestionList(getScoreQuestions);
        getScoreView.setTypeTitle(R.string.question_lost_type_1);
        getScoreView.setInstruction(R.string.question_lost_instruction_1);
    }

    private void showLostScoreSection() {
        if (lostScoreQuestions == null || lostScoreQuestions.size() == 0) {
            lostScoreView.setVisibility(View.GONE);
            rootView.findViewById(R.id.second_divider).setVisibility(View.GONE);
            return;
        }

        lostScoreView.setQuestionList(lostScoreQuestions);
        lostScoreView.setTypeTitle(R.string.question_lost_type_2);
        lostScoreView.setInstruction(R.string.question_lost_instruction_2);
    }

    /**
     * Sections are filled in the order scored, lost, can-raise, matching type titles and
     * instructions 1, 2 and 3.
     */
    private void showSections() {
        showGetScoreSection();
        showLostScoreSection();
        showCanRaiseSection();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments returns null and
        // the next line throws.
        Bundle arguments = getArguments();
        subject = arguments.getString(KEY_SUBJECT);
        examId = arguments.getString(KEY_EXAM_ID);
        paperId = arguments.getString(KEY_PAPER_ID);
        isSample = arguments.getBoolean(KEY_IS_SAMPLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again when the view is recreated, so
        // initViews and its listeners are set up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_question_lost_analysis_fragment, container, false);
            initViews();
        }

        return rootView;
    }

    /**
     * Needs onCreateView to have run, because it writes to views found in initViews; null data
     * does nothing and leaves the screen unchanged.
     */
    public void showAnalysis(ExamPaperQuestionLostAnalysis data) {
        if (data != null) {
            classifyQuestions(data.getQuestions());
            showSections();
            // Example: subject "Math" with a can-raise score of 12.5 gives "Math" + the
            // subject-raise label + ":" + CommonUtils.formatNumber(12.5) + "分"; the next line
            // builds the total-raise label + ":" + rank + "位".
            subjectRaiseView.setText(subject + getResources().getString(R.string.question_lost_subject_raise) + ":" + CommonUtils.formatNumber(data.getCanRaiseScore()) + "分");
            totalRaiseView.setText(getResources().getString(R.string.question_lost_total_raise) + ":" + data.getCanRaiseRank() + "位");
        }
    }

    /**
     * A null question, or a tag for which QuestionLostScoreType.getEnum returns null, is skipped
     * and appears in no section; the three lists must already exist, which classifyQuestions
     * ensures before calling this.
     */
    private void classifyQuestion(ExamPaperQuestionLostAnalysis.ExamPaperQuestion question) {
        if (question == null) {
            return;
        }
        QuestionLostScoreType lostScoreType = QuestionLostScoreType.getEnum(question.getQuestionAnalysisTag());
        if (lostScoreType == null) {
            return;
        }
        switch (lostScoreType) {
            case CAN_RAISE:
                canRaiseQuestions.add(question);
                break;
            case LOST_SCORE:
                lostScoreQuestions.add(question);
                break;
            case GET_SCORE:
                getScoreQuestions.add(question);
                break;
            default:
                break;
        }
    }

    /**
     * The only button is given a null listener, so pressing it just closes the dialog.
     */
    private void showTipDialog(@StringRes int tipResId, String tipTitle) {
        DialogUtil.createMessageAlertBuilder(getContext(), tipResId, tipTitle)
                .setPositiveButton(R.string.i_know, null)
                .create().show();
    }
}
