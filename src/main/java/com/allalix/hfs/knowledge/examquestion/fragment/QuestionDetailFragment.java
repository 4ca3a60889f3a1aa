/*
 * Renders a question into a type label, a difficulty rating and three LaTeX views, with each
 * option in its own LaTeX view. onCreateView builds the view once. If the arguments hold a Block,
 * it renders at once from that Block and the description. Otherwise it creates a presenter that
 * fetches the question by id, and the result is rendered in onQuestionDetailLoaded. Both paths end
 * in show, which flattens the description, stems, options, answers and explanations into KbLatex
 * lists.
 */
package com.allalix.hfs.knowledge.examquestion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.contract.QuestionDetailContract;
import com.allalix.hfs.knowledge.examquestion.presenter.QuestionDetailPresenter;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.LatexTextView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.raise.entity.latex.Block;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Stem;
import com.allalix.yxrequest.tikuApi.entity.KbQuestionDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One question of the question bank or of a paper: its type and difficulty, the stem with its options, the answer and
 * the explanation. The question comes in the arguments ("key_question_block", "key_question_description",
 * "key_question_type", "key_question_difficulty"); with only "key_question_id" it is loaded.
 */
public class QuestionDetailFragment extends BaseFragment implements QuestionDetailContract.QuestionDetailView {

    /**
     * Kept across onCreateView calls, so the view is inflated, filled and, if needed, loaded only
     * once per fragment instance.
     */
    private View rootView;
    private TextView typeText;
    private RatingBar difficultyBar;
    private LatexTextView stemText;
    private LinearLayout optionsLayout;
    private LatexTextView answerText;
    private LatexTextView explanationText;
    private QuestionDetailPresenter presenter;

    public static QuestionDetailFragment newInstance(Bundle arguments) {
        QuestionDetailFragment fragment = new QuestionDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kb_question_detail, container, false);
            typeText = rootView.findViewById(R.id.type_tv);
            difficultyBar = rootView.findViewById(R.id.difficulty_rating_bar);
            stemText = rootView.findViewById(R.id.stem_tv);
            optionsLayout = rootView.findViewById(R.id.options_ll);
            answerText = rootView.findViewById(R.id.answer_tv);
            explanationText = rootView.findViewById(R.id.explanation_tv);
            // Missing arguments act as an empty Bundle: there is no block, so the id path runs
            // with getLong's default of 0.
            Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
            Block block = (Block) arguments.getSerializable("key_question_block");
            if (block != null) {
                @SuppressWarnings("unchecked")
                List<KbLatex> description = (List<KbLatex>) arguments.getSerializable("key_question_description");
                // A missing difficulty reads as 0 through getInt's default.
                show(arguments.getString("key_question_type"), arguments.getInt("key_question_difficulty"),
                        description, block);
            } else {
                presenter = new QuestionDetailPresenter();
                // The view is attached before the load starts, so the callbacks have a target.
                presenter.setView(this);
                presenter.loadQuestionDetail(arguments.getLong("key_question_id"));
            }
        }
        return rootView;
    }

    private void show(String type, int difficulty, List<KbLatex> description, Block block) {
        typeText.setText(type);
        difficultyBar.setRating(difficulty);
        List<KbLatex> stemLatexes = new ArrayList<>();
        if (description != null) {
            stemLatexes.addAll(description);
            // The newline separates the description from the first stem's text.
            stemLatexes.add(new KbLatex("text", "\n"));
        }
        // Clears options left by any earlier call, so they are not added twice.
        optionsLayout.removeAllViews();
        List<KbLatex> answerLatexes = new ArrayList<>();
        List<Stem> stems = block == null ? null : block.getStems();
        for (int i = 0; stems != null && i < stems.size(); i++) {
            Stem stem = stems.get(i);
            if (stem.getStem() != null) {
                stemLatexes.addAll(stem.getStem());
            }
            if (stem.getOptions() != null) {
                List<String> keys = new ArrayList<>(stem.getOptions().keySet());
                // Option keys are sorted as strings, so a map holding B, A, C shows A, B, C in
                // that order, whatever the map's own order.
                Collections.sort(keys);
                for (String key : keys) {
                    List<KbLatex> option = new ArrayList<>();
                    // Each option is prefixed with its key, for example "A. ".
                    option.add(new KbLatex("text", key + ". "));
                    option.addAll(stem.getOptions().get(key));
                    LatexTextView optionView = new LatexTextView(getContext());
                    optionView.setLatexs(LatexUtil.INSTANCE.toLatexList(option));
                    optionsLayout.addView(optionView);
                }
            }
            // The answers of a stem, blank by blank.
            if (block.getAnswers() != null && i < block.getAnswers().size()) {
                // Answers line up with stems by index. block is non-null here because stems came
                // from it, and answers past the last stem are never read. Blanks are joined by a
                // space: two blanks x and y give "x y ".
                for (List<KbLatex> blank : block.getAnswers().get(i)) {
                    answerLatexes.addAll(blank);
                    answerLatexes.add(new KbLatex("text", " "));
                }
            }
        }
        stemText.setLatexs(LatexUtil.INSTANCE.toLatexList(stemLatexes));
        answerText.setLatexs(LatexUtil.INSTANCE.toLatexList(answerLatexes));
        List<KbLatex> explanationLatexes = new ArrayList<>();
        // Explanations are concatenated with no separator between them.
        if (block != null && block.getExplanations() != null) {
            for (List<KbLatex> explanation : block.getExplanations()) {
                explanationLatexes.addAll(explanation);
            }
        }
        explanationText.setLatexs(LatexUtil.INSTANCE.toLatexList(explanationLatexes));
    }

    @Override
    public void onQuestionDetailLoaded(KbQuestionDetail detail) {
        // A null detail leaves the views as they are.
        if (detail != null) {
            show(detail.getType(), detail.getDifficulty(), detail.getDescription(), detail.getBlocks());
        }
    }

    @Override
    public void onQuestionDetailFailed(YxHttpResult result) {
        if (result != null) {
            // The message and the code are joined with no separator.
            ToastUtils.showShortText(getActivity(), result.getMessage() + result.getCode());
        }
    }
}
