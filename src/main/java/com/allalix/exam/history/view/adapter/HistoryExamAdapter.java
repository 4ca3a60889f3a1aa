/*
 * Binds history-exam rows through BaseQuickAdapter and keeps at most one expanded row, stored by
 * adapter position in currentPosition, where -1 means none. setCurrentPosition redraws every row
 * and, once attachLayoutManager has been called, scrolls to the new row. clearState only resets
 * the field and leaves the redraw to the caller.
 */
package com.allalix.exam.history.view.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import java.util.ArrayList;

/**
 * 历史考试列表：当前位置的考试展开显示分数、排名和失分分析入口，列表第一项（itemType 0）标为最新考试
 */
public class HistoryExamAdapter extends BaseQuickAdapter<HistoryExam.ListBean, BaseViewHolder> {

    private final Context context;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the expanded row; -1 matches no position, so every row draws collapsed.
     */
    private int currentPosition = -1;

    public HistoryExamAdapter(Context context) {
        super(R.layout.item_history_exam, new ArrayList<>());
        this.context = context;
    }

    public void attachLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * 收起所有展开的考试
     */
    public void clearState() {
        currentPosition = -1;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
        // The scroll is skipped when there is no layout manager or the position is out of range,
        // such as -1, but the redraw above has already collapsed or expanded the rows.
        if (layoutManager != null && position >= 0 && position < getItemCount()) {
            layoutManager.scrollToPosition(position);
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HistoryExam.ListBean item) {
        helper.setText(R.id.tv_exam_name, item.getExamName());
        helper.setText(R.id.tv_exam_info, ExamType.getEnum(item.getType()).getName() + "  " + DateUtils.formatDay(item.getTime())
                + "  " + (item.getClassName() == null ? "" : item.getClassName()));
        // In this adapter library, setGone(id, true) makes the view visible, so the latest tag
        // appears only when itemType is 0.
        helper.setGone(R.id.tv_exam_latest, item.getItemType() == 0);
        // Compared against the holder's adapter position, so currentPosition 2 expands the third
        // row; the score and rank texts are filled only for that open row.
        boolean open = helper.getAdapterPosition() == currentPosition;
        helper.setGone(R.id.ll_exam_detail, open);
        if (open) {
            helper.setText(R.id.tv_exam_score, context.getString(R.string.history_exam_score, item.getScoreS()));
            helper.setText(R.id.tv_exam_class_rank, context.getString(R.string.history_exam_class_rank, item.getClassRankS()));
            helper.setText(R.id.tv_exam_grade_rank, context.getString(R.string.history_exam_grade_rank, item.getGradeRankS()));
        }
        // The loss-analysis click goes to the adapter's child-click listener on every row, open or
        // closed.
        helper.addOnClickListener(R.id.rlLoseAnalysisDt);
    }
}
