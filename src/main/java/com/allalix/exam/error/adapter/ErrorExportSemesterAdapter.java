/*
 * Backs a single-choice list of a subject's semesters for export. setSubject loads the semesters
 * with every checkbox cleared, selectSemester keeps at most one entry of checkedStates true, and
 * getSelectedSemester returns that one. Rows share ErrorExportHolder and its layout with the exam
 * list and are redrawn from checkedStates on every bind.
 */
package com.allalix.exam.error.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.yxrequest.wrongItems.entity.WrongSemester;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import java.util.ArrayList;
import java.util.List;

public class ErrorExportSemesterAdapter extends BaseRecyclerAdapter<WrongSemester, ErrorExportHolder> {
    /**
     * Matches the semester list index for index; this stays null until setSubject sees a non-null
     * semester list.
     */
    public List<Boolean> checkedStates;

    public ErrorExportSemesterAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the first checked semester, which is the only one when selection goes through
     * selectSemester, or null when none is checked.
     */
    public WrongSemester getSelectedSemester() {
        if (checkedStates != null && checkedStates.size() > 0) {
            int size = checkedStates.size();
            for (int i = 0; i < size; i++) {
                if (checkedStates.get(i)) {
                    return getDataList().get(i);
                }
            }
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ErrorExportHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WrongSemester semester = dataList.get(position);
        if (checkedStates != null && checkedStates.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // The count shown is wrong minus review, so 10 wrong and 4 review give 6道错题.
        holder.nameView.setText(semester.getName());
        // 显示减去回顾题之后的错题数
        holder.totalView.setText(semester.getWrongNum() - semester.getReviewNum() + "道错题");
    }

    @Override
    public ErrorExportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ErrorExportHolder(LayoutInflater.from(context).inflate(R.layout.export_error_item_layout, parent, false));
    }

    public void setSubject(WrongSubject subject) {
        if (subject != null) {
            List<WrongSemester> semesterList = subject.getSemesterList();
            if (semesterList != null) {
                int size = semesterList.size();
                checkedStates = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    checkedStates.add(i, false);
                }
            }
            super.setData(semesterList);
        } else {
            super.setData(null);
        }
    }

    /**
     * Clears every other entry, then flips the tapped one, so tapping the checked semester again
     * leaves none selected; a position at or past the list size is ignored.
     */
    public void selectSemester(int position) {
        if (checkedStates != null && checkedStates.size() > position) {
            int size = checkedStates.size();
            for (int i = 0; i < size; i++) {
                if (i != position) {
                    checkedStates.set(i, false);
                }
            }
            boolean old = checkedStates.get(position);
            checkedStates.set(position, !old);
            notifyDataSetChanged();
        }
    }
}
