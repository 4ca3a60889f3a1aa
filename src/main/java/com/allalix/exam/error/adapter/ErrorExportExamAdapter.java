/*
 * Backs a checkbox list of one subject's exams for export. setSubject loads the exam list and
 * builds checkedStates, a Boolean list that matches the data index for index. toggleItem flips
 * single rows, so several exams can be checked at once, and getCheckedExams collects them. Each
 * bind reads checkedStates to set the row's checkbox, so the checked state lives in the adapter
 * rather than in the recycled views.
 */
package com.allalix.exam.error.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import java.util.ArrayList;
import java.util.List;

public class ErrorExportExamAdapter extends BaseRecyclerAdapter<WrongSubject.WrongExam, ErrorExportHolder> {
    /**
     * Entry i says whether exam i is checked; this stays null until setSubject sees a non-null
     * exam list.
     */
    public List<Boolean> checkedStates;

    public ErrorExportExamAdapter(Context context) {
        super(context);
    }

    /**
     * Walks checkedStates in order, so the result keeps list order; it is empty when nothing is
     * checked or no states exist.
     */
    public List<WrongSubject.WrongExam> getCheckedExams() {
        List<WrongSubject.WrongExam> result = new ArrayList<>();
        if (checkedStates != null && checkedStates.size() > 0) {
            int size = checkedStates.size();
            for (int i = 0; i < size; i++) {
                if (checkedStates.get(i)) {
                    result.add(getDataList().get(i));
                }
            }
        }
        return result;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ErrorExportHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WrongSubject.WrongExam exam = dataList.get(position);
        if (checkedStates != null && checkedStates.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        ExamType examType = ExamType.getEnum(exam.getExamType());
        String name = examType.getName();
        String time = DateUtils.formatDay(exam.getExamTime());
        // Name and day are joined with no separator; in the count below, 12 wrong and 3 review
        // items would show 9道错题.
        holder.nameView.setText(name + time);
        // 显示减去回顾题之后的错题数
        holder.totalView.setText(exam.getWrongNum() - exam.getReviewNum() + "道错题");
    }

    @Override
    public ErrorExportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ErrorExportHolder(LayoutInflater.from(context).inflate(R.layout.export_error_item_layout, parent, false));
    }

    /**
     * Only checkedIndex starts checked: with three exams and checkedIndex 1 the states are [false,
     * true, false], and a value outside 0 to size-1 checks none.
     */
    public void setSubject(WrongSubject subject, int checkedIndex) {
        if (subject != null) {
            List<WrongSubject.WrongExam> examList = subject.getExamList();
            if (examList != null) {
                int size = examList.size();
                checkedStates = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    checkedStates.add(i, checkedIndex == i);
                }
            }
            super.setData(examList);
        } else {
            super.setData(null);
        }
    }

    public void toggleItem(int position) {
        if (position >= 0 && checkedStates != null && checkedStates.size() > position) {
            boolean oldState = checkedStates.get(position);
            // Other rows are left untouched, so several exams can be checked together;
            // notifyDataSetChanged rebinds every row to show the new state.
            checkedStates.set(position, !oldState);
            notifyDataSetChanged();
        }
    }
}
