/*
 * Builds a question navigation screen for one practice record: a header naming subject, practice
 * kind and day, and two five-column grids of numbered question cells, one for subjective questions
 * and one for all others. The record and question list come from the arguments set by newInstance,
 * are read in onCreate and drawn in onCreateView. A cell is enabled when a stored response for its
 * question has a non-empty answer. Tapping a cell sends that question's position back to the host
 * activity as a result and finishes it.
 */
package com.allalix.hfs.raise.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;

public class PracticeQuestionNavigationFragment extends BaseFragment {
    public View rootView;
    /**
     * Columns in each grid; also used to derive a cell's row and column from its index within that
     * grid, and as the minimum cell count a grid is padded to.
     */
    public static final int COLUMN_COUNT = 5;

    public static final String LIST_KEY = "list";
    public static final String PRACTICE_KEY = "practice";

    public ArrayList<QuestionEntity> questionList;
    public PractiseRecord practiseRecord;
    /**
     * Set to true by addQuestionItem for any cell without a non-empty answer and never reset, so
     * it reflects every cell added since this instance was created.
     */
    public boolean unansweredFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupHeader reads practiseRecord, so instances must be built with newInstance, which
        // stores both values under these keys.
        if (getArguments() != null) {
            //noinspection unchecked
            questionList = getArguments().getParcelableArrayList(LIST_KEY);
            practiseRecord = (PractiseRecord) getArguments().getSerializable(PRACTICE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_exercise_navigation_question, container, false);
        setupHeader();

        return rootView;
    }

    private void setupHeader() {
        TextView time = (TextView) rootView.findViewById(R.id.tv_time);
        TextView typeName = (TextView) rootView.findViewById(R.id.tv_zhuguan_title);
        String type = "";
        // Practise type 1 and any value other than 0 or 1 share the self-assessment label; only
        // type 0 gets the shorter label. The type word is joined into the header as subject name,
        // type, colon, formatted day.
        if (practiseRecord.getPractiseType() == 1) {
            typeName.setText("解答题&主观题等：提交后需要你自己自评");
            type = "智能练习";
        } else if (practiseRecord.getPractiseType() == 0) {
            typeName.setText("解答题&主观题等");
            type = "作业";
        } else {
            typeName.setText("解答题&主观题等：提交后需要你自己自评");
            type = "知识点练习";
        }
        time.setText(Subject.getSubjectName(practiseRecord.getSubject()) + type + ":" + DateUtils.formatDay(practiseRecord.getTime()));
        // Grids are filled only after rootView is inflated, and filling them is what sets
        // unansweredFlag.
        fillNavigationGrids(rootView, questionList);
    }

    public static PracticeQuestionNavigationFragment newInstance(PractiseRecord practiseRecord, ArrayList<QuestionEntity> entityList) {
        PracticeQuestionNavigationFragment fragment = new PracticeQuestionNavigationFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(LIST_KEY, entityList);
        args.putSerializable(PRACTICE_KEY, practiseRecord);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pads a grid with invisible cells from currentIndex up to column 4, so a short first row
     * still has COLUMN_COUNT equal-weight columns and real cells keep the width they have in a
     * full row. With 2 real cells, placeholders go to indices 2, 3 and 4 of row 0.
     */
    private void addPlaceholderItems(LayoutInflater inflater, GridLayout gridLayout, int currentIndex) {
        for (int index = currentIndex; index < COLUMN_COUNT; index++) {
            final View view = inflater.inflate(R.layout.item_exercise_navigation, gridLayout, false);
            view.setVisibility(View.INVISIBLE);
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) view.getLayoutParams();
            // Width 0 with a column weight of 1 lets the grid split the row width evenly among the
            // columns.
            lp.width = 0;
            lp.rowSpec = GridLayout.spec(index / COLUMN_COUNT, 1f);
            lp.columnSpec = GridLayout.spec(index % COLUMN_COUNT, 1f);
            view.setLayoutParams(lp);
            gridLayout.addView(view);
        }
    }

    /**
     * Only meaningful after onCreateView has run fillNavigationGrids; before that it returns
     * false.
     */
    public boolean hasUnansweredQuestions() {
        return unansweredFlag;
    }

    public final void fillNavigationGrids(View rootView, ArrayList<QuestionEntity> questionEntities) {
        // Null or empty input adds nothing, not even placeholders, and leaves unansweredFlag
        // unchanged.
        if (questionEntities == null || questionEntities.size() == 0) {
            return;
        }

        GridLayout keGuanLayout = (GridLayout) rootView.findViewById(R.id.gl_keguan_container);
        GridLayout zhuGuanLayout = (GridLayout) rootView.findViewById(R.id.gl_zhuguan_container);
        keGuanLayout.setColumnCount(COLUMN_COUNT);
        zhuGuanLayout.setColumnCount(COLUMN_COUNT);

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // Each grid keeps its own running index for placement, while the cell label uses the
        // question's position in the whole list. With [objective, subjective, objective], the
        // objective grid gets labels 1 and 3 at positions 0 and 1, and the subjective grid gets
        // label 2 at position 0.
        int keGuanIndex = 0;
        int zhuGuanIndex = 0;
        for (int index = 0; index < questionEntities.size(); index++) {
            QuestionEntity subQuestionEntity = questionEntities.get(index);
            final ExerciseType studentReponseType = RaiseCommon.resolveQuestionType(subQuestionEntity);
            // Copied to a final local so the listener captures the value of this iteration.
            final int finalIndex = index;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 1 and 2 each fire a distinct UmengEvent; other types fire none.
                    if (getPractiseRecord(PracticeQuestionNavigationFragment.this).getPractiseType() == 1) {
                        UmengEvent.onEvent(getContext(), "kb_znlxtm_tmdh_Bkjdh");
                    } else if (getPractiseRecord(PracticeQuestionNavigationFragment.this).getPractiseType() == 2) {
                        UmengEvent.onEvent(getContext(), "kb_zsdxq_tmdh_Bkjdh");
                    }
                    Intent intent = new Intent();
                    // The chosen question's index in the full list goes back as the position extra
                    // with RESULT_OK, then the activity closes.
                    intent.putExtra("position", finalIndex);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            };

            if (studentReponseType != ExerciseType.TYPE_SUBJECTIVE) {
                addQuestionItem(inflater, subQuestionEntity, index, onClickListener, keGuanLayout, keGuanIndex);
                ++keGuanIndex;
            } else {
                addQuestionItem(inflater, subQuestionEntity, index, onClickListener, zhuGuanLayout, zhuGuanIndex);
                ++zhuGuanIndex;
            }
        }

        // A grid with no questions still receives five placeholders, so both grids keep the same
        // column widths.
        if (keGuanIndex < COLUMN_COUNT) {
            addPlaceholderItems(inflater, keGuanLayout, keGuanIndex);
        }
        if (zhuGuanIndex < COLUMN_COUNT) {
            addPlaceholderItems(inflater, zhuGuanLayout, zhuGuanIndex);
        }
    }

    public static PractiseRecord getPractiseRecord(PracticeQuestionNavigationFragment practiceQuestionNavigationFragment) {
        return practiceQuestionNavigationFragment.practiseRecord;
    }

    public final void addQuestionItem(LayoutInflater inflater, QuestionEntity subQuestionEntity,
                                 int originalIndex, View.OnClickListener onClickListener, GridLayout currentLayout, int currentIndex) {
        final View view = inflater.inflate(R.layout.item_exercise_navigation, currentLayout, false);
        TextView questionView = (TextView) view.findViewById(R.id.tv_question_title);

        // The cell starts disabled and is enabled only when the stored response holds at least one
        // answer with a non-empty value; the enabled state is what marks the cell as answered.
        questionView.setEnabled(false);
        // Responses are looked up by this record's practice id together with the question id.
        Response response = PracticeStatusImpl.instance.findResponse(practiseRecord.getPracticeId(), subQuestionEntity.getQuestionId());
        if (response != null && response.getAnswers() != null) {

            for (int i = 0; i < response.getAnswers().size(); ++i) {
                Answer answer = response.getAnswers().get(i);
                if (answer != null && !TextUtils.isEmpty(answer.getValue())) {
                    questionView.setEnabled(true);
                    break;
                }
            }
        }
        if (!questionView.isEnabled()) {
            unansweredFlag = true;
        }
        // The label is 1-based from the position in the full list, not the position in this grid.
        questionView.setText(String.valueOf(originalIndex + 1));
        view.setOnClickListener(onClickListener);

        ImageView imageView = view.findViewById(R.id.iv_question_state);
        // The state icon is always hidden in this navigation view.
        imageView.setVisibility(View.GONE);


        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) view.getLayoutParams();
        lp.width = 0;
        // Row is currentIndex / 5 and column is currentIndex % 5, so index 7 lands at row 1,
        // column 2.
        lp.rowSpec = GridLayout.spec(currentIndex / COLUMN_COUNT, 1f);
        lp.columnSpec = GridLayout.spec(currentIndex % COLUMN_COUNT, 1f);
        view.setLayoutParams(lp);
        currentLayout.addView(view);
    }
}
