/*
 * Shows the result of one practice record: a header with the practice type and time, counts of
 * total, right, half-right and wrong answers, and two five-column grids of numbered question cells
 * split by exercise type. Tapping a cell opens the analysis screen at that question's position in
 * the full list. newInstance packs the record and the analysis list into the arguments, onCreate
 * unpacks them, and onCreateView draws everything through updateHeader and populateNavigation.
 */
package com.allalix.hfs.raise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.PracticeAnalysisActivity;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import java.util.ArrayList;

/**
 * Use the {@link PracticeRecordNavigationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PracticeRecordNavigationFragment extends BaseFragment {
    private static final String ARG_PRACTICE = "practice";

    private static final String ARG_LIST = "list";
    private ArrayList<AnalysisEntity> analysisList;
    private PractiseRecord practiceRecord;
    private View rootView;

    private void updateHeader() {
        TextView tvTitle = rootView.findViewById(R.id.tv_time);

        // Type 1, type 0 and any other value each map to their own label.
        String practiceType = practiceRecord.getPractiseType() == 1 ? "自主练习" : (practiceRecord.getPractiseType() == 0 ? "老师辅导" : "知识点练习");
        tvTitle.setText(practiceType + ":" + DateUtils.formatTime(practiceRecord.getTime()));
        populateNavigation(rootView, analysisList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Filled from the keys that newInstance writes; the list is parcelable and the record
            // is serializable.
            analysisList = getArguments().getParcelableArrayList(ARG_LIST);
            practiceRecord = (PractiseRecord) getArguments().getSerializable(ARG_PRACTICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_exercise_navigation_record, container, false);
        // Must run after rootView is assigned, because updateHeader finds its views through
        // rootView.
        updateHeader();
        return rootView;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param records 作答记录
     * @return A new instance of fragment PracticeRecordNavigationFragment.
     */
    public static PracticeRecordNavigationFragment newInstance(PractiseRecord record, ArrayList<AnalysisEntity> records) {
        PracticeRecordNavigationFragment fragment = new PracticeRecordNavigationFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LIST, records);
        args.putSerializable(ARG_PRACTICE, record);
        fragment.setArguments(args);
        return fragment;
    }

    private void populateNavigation(View root, ArrayList<AnalysisEntity> list) {
        TextView tvItemCount = root.findViewById(R.id.activity_teacher_coach_report_item_count_tv);
        TextView tvRightCount = root.findViewById(R.id.activity_teacher_coach_report_right_count_tv);
        TextView tvHalfRightCount = root.findViewById(R.id.activity_teacher_coach_report_half_right_count_tv);
        TextView tvErrorCount = root.findViewById(R.id.activity_teacher_coach_report_error_count_tv);

        GridLayout keguanContainer = root.findViewById(R.id.gl_keguan_container);
        GridLayout zhuguanContainer = root.findViewById(R.id.gl_zhuguan_container);

        // fillEmptyCells and addQuestionItem use a literal 5 for rows and columns, so this value
        // must change together with them.
        int col = 5;
        keguanContainer.setColumnCount(col);
        zhuguanContainer.setColumnCount(col);

        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        int rightCount = 0;
        int halfRightCount = 0;
        int errorCount = 0;
        int zhuguanCollIndex = 0;
        int keguanCollIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            AnalysisEntity entity = list.get(i);
            float score = entity.getScore();
            // Exact float comparison: a score of 1 counts as right, 0.5 as half-right, and
            // anything else (for example 0.8 or 0) as wrong.
            if (score == 1) {
                rightCount++;
            } else if (score == 0.5f) {
                halfRightCount++;
            } else {
                errorCount++;
            }
            // Index in the whole list, so the analysis screen opens at the same question whichever
            // grid the cell sits in.
            final int position = i;

            ExerciseType exerciseType = RaiseCommon.resolveExerciseType(entity);
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PracticeAnalysisActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("practiceId", practiceRecord.getPracticeId());
                    startActivity(intent);
                }
            };
            // Subjective items go to zhuguanContainer and all other types to keguanContainer, each
            // with its own running cell index, while the label uses the overall index; for example
            // [objective, subjective, objective] gives keguan cells "1" and "3" in columns 0 and
            // 1, and a zhuguan cell "2" in column 0.
            if (exerciseType == ExerciseType.TYPE_SUBJECTIVE) {
                // zhuguan
                addQuestionItem(inflater, entity, i, itemClickListener, zhuguanContainer, zhuguanCollIndex);
                zhuguanCollIndex++;
            } else {
                //keguan
                addQuestionItem(inflater, entity, i, itemClickListener, keguanContainer, keguanCollIndex);
                keguanCollIndex++;
            }
        }

        tvItemCount.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count, analysisList.size()));
        tvRightCount.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count_2, rightCount));
        tvHalfRightCount.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count_2, halfRightCount));
        tvErrorCount.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count_2, errorCount));

        // A grid with fewer than five cells is padded to five so its single row keeps five equal
        // columns; for example 2 cells are padded at indices 2, 3 and 4.
        if (keguanCollIndex < col) {
            fillEmptyCells(inflater, keguanContainer, keguanCollIndex);
        }

        if (zhuguanCollIndex < col) {
            fillEmptyCells(inflater, zhuguanContainer, zhuguanCollIndex);
        }
    }

    private void fillEmptyCells(LayoutInflater inflater, GridLayout container, int index) {
        for (int i = index; i < 5; i++) {
            View item = inflater.inflate(R.layout.item_exercise_navigation, container, false);
            // INVISIBLE rather than GONE, so the padding cell still takes up its column width.
            item.setVisibility(View.INVISIBLE);

            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) item.getLayoutParams();
            // A zero width with a column weight of 1 shares the row width equally among the five
            // cells.
            layoutParams.width = 0;
            layoutParams.rowSpec = GridLayout.spec(i / 5, 1f);
            layoutParams.columnSpec = GridLayout.spec(i % 5, 1f);
            item.setLayoutParams(layoutParams);

            container.addView(item);
        }
    }

    private void addQuestionItem(LayoutInflater inflater, AnalysisEntity entity, int i,
                                 View.OnClickListener itemClickListener, GridLayout container, int collIndex) {
        View item;
        item = inflater.inflate(R.layout.item_exercise_navigation, container, false);
        TextView textView = item.findViewById(R.id.tv_question_title);
        textView.setEnabled(false);
        textView.setText(String.valueOf(i + 1));
        item.setOnClickListener(itemClickListener);
        ImageView thumb = item.findViewById(R.id.iv_question_state);
        thumb.setVisibility(View.VISIBLE);
        // The state icon is chosen from the score by RaiseCommon.
        thumb.setImageResource(RaiseCommon.scoreIconRes(entity.getScore()));
        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) item.getLayoutParams();
        layoutParams.width = 0;
        // Cell position comes from the per-grid index; for example index 7 lands in row 1, column
        // 2.
        layoutParams.rowSpec = GridLayout.spec(collIndex / 5, 1f);
        layoutParams.columnSpec = GridLayout.spec(collIndex % 5, 1f);
        item.setLayoutParams(layoutParams);
        container.addView(item);
    }
}
