/*
 * Shows one question for self-assessment: its knowledge name, rendered stem, difficulty rating,
 * answer sections, and the student's own stored answer as text and images. The question data and
 * practice id come from the arguments set by newInstance and read in onCreate. onCreateView keeps
 * the inflater, builds the layout and calls bindData, which fills the views and hands the stored
 * answers to displayMyAnswers.
 */
package com.allalix.hfs.raise.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.Latex;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.latex.Stem;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SelfEvelFragment extends BaseFragment {

    public static final String PRACTICE_ID_KEY = "practiceId";
    public static final String LATEX_KEY = "latex";

    public AnalysisEntity analysisEntity;
    public String practiceId;

    public TextView titleView;
    public LatexTextView stemView;
    public View rootView;
    public View sendNoteView;
    public View myAnswerLayout;
    public TextView myAnswerView;
    public ViewGroup photoContainer;


    /**
     * Kept from onCreateView so displayMyAnswers can inflate image items into photoContainer.
     */
    public LayoutInflater layoutInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            analysisEntity = (AnalysisEntity) getArguments().getSerializable(LATEX_KEY);
            practiceId = getArguments().getString(PRACTICE_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_exercise_base, container, false);
        ViewGroup viewGroup = rootView.findViewById(R.id.ll_container);
        // The photo-answer layout is attached before bindData, which finds its views by id in
        // rootView.
        viewGroup.addView(inflater.inflate(R.layout.layout_exercise_photo_answer, viewGroup, false));

        bindData();
        return rootView;
    }

    private void bindData() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(analysisEntity.getKnowledgeName());
        stemView = (LatexTextView) rootView.findViewById(R.id.tv_stem);
        // Taps on image or table pieces of the stem open a preview holding only that piece's
        // content; other piece types are ignored.
        stemView.setLatexClickListener(new Function1<Latex, Unit>() {
            @Override
            public Unit invoke(Latex latex) {

                if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                    String[] images = new String[1];
                    images[0] = latex.getContent();
                    RaiseCommon.openImagePreview(getContext(), images);
                }

                return null;
            }
        });

        Practice questionAnswerObj = analysisEntity.getQuestionAnswerObj();
        // Without an answer object the method stops here, leaving the stem, rating and answer
        // views unbound.
        if (questionAnswerObj == null) {
            return;
        }

        // Stem content is the description, if non-empty, followed by a line break, then each
        // stem's pieces with a break between stems but none after the last. Description [d] and
        // stems [s1], [s2] give d, break, s1, break, s2.
        List<KbLatex> allLatexs = new ArrayList<>();
        // One text piece holding a newline is reused for every break.
        KbLatex newLine = new KbLatex("text", "\n");
        List<Stem> stemsList = questionAnswerObj.getBlocks().getStems();
        if (questionAnswerObj.getDescription() != null && questionAnswerObj.getDescription().size() > 0) {
            allLatexs.addAll(questionAnswerObj.getDescription());
            allLatexs.add(newLine);
        }
        for (int k = 0; k < stemsList.size(); k++) {
            allLatexs.addAll(stemsList.get(k).getStem());
            if (k != stemsList.size() - 1) {
                allLatexs.add(newLine);
            }
        }
        stemView.setLatexs(LatexUtil.INSTANCE.toLatexList(allLatexs));

        final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.iv_diffcult);
        ratingBar.setRating(analysisEntity.getDifficulty());

        myAnswerLayout = rootView.findViewById(R.id.ll_myanswer);
        myAnswerView = rootView.findViewById(R.id.tv_my_answer);

        sendNoteView = rootView.findViewById(R.id.iv_send_note);
        sendNoteView.setVisibility(View.GONE);
        // The answer layout is shown, but its text view stays hidden until a text answer is found.
        myAnswerLayout.setVisibility(View.VISIBLE);
        myAnswerView.setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_answer_status).setVisibility(View.GONE);

        photoContainer = (ViewGroup) rootView.findViewById(R.id.ll_photo_container);

        Response response = PracticeStatusImpl.instance.findResponse(practiceId, analysisEntity.getQuestionId());
        // The photo container is shown only when the stored response has at least one answer.
        if (response != null && response.getAnswers() != null && response.getAnswers().size() > 0) {
            List<Answer> answersList = response.getAnswers();
            photoContainer.setVisibility(View.VISIBLE);
            displayMyAnswers(answersList);
        } else {
            photoContainer.setVisibility(View.GONE);
        }

        RaiseCommon.bindAnswerSections(rootView, questionAnswerObj);
    }

    /**
     * Walks the answers in order: text answers set the text view, so with several the last one
     * wins; each image answer inflates a new item, loads the value into it with GlideUtil and is
     * appended to photoContainer in list order. Answers of other types are skipped.
     */
    private void displayMyAnswers(List<Answer> answersList) {
        sendNoteView.setVisibility(View.GONE);
        myAnswerLayout.setVisibility(View.VISIBLE);
        myAnswerView.setVisibility(View.GONE);
        for (int k = 0; k < answersList.size(); k++) {
            Answer answer = answersList.get(k);
            if (TextUtils.equals(answer.getType(), "text")) {
                myAnswerView.setVisibility(View.VISIBLE);
                myAnswerView.setText(answer.getValue());
            } else if (TextUtils.equals(answer.getType(), "image")) {
                View itemView = layoutInflater.inflate(R.layout.item_image_exercise, photoContainer, false);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
                GlideUtil.loadImage(getContext(), answer.getValue(), imageView);

                photoContainer.addView(itemView);
            }
        }
    }

    /**
     * Stores the practice id and the question data under the keys onCreate reads.
     */
    public static SelfEvelFragment newInstance(String practidId, AnalysisEntity analysisEntity) {
        SelfEvelFragment fragment = new SelfEvelFragment();
        Bundle args = new Bundle();
        args.putString(PRACTICE_ID_KEY, practidId);
        args.putSerializable(LATEX_KEY, analysisEntity);
        fragment.setArguments(args);
        return fragment;
    }
}
