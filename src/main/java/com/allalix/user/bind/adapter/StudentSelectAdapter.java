/*
 * Shows bindable students as rows, each with grade plus class name, a masked student or exam
 * number, and a check box, allowing at most one chosen row. The chosen index starts at -1, meaning
 * none. setSelectedPosition updates the index and redraws every row. onBindViewHolder checks only
 * the row whose position equals that index, and getSelectedStudent reads the entry at it.
 */
package com.allalix.user.bind.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;
import com.allalix.yxrequest.userRegister.entity.BindStudent;

import java.util.List;

public class StudentSelectAdapter extends
        BaseRecyclerAdapter<BindStudent, StudentSelectAdapter.ViewHolder> {

    /**
     * Index of the chosen student, or -1 when none is chosen. Assigning it directly does not
     * redraw the list.
     */
    public int selectedPosition = -1;

    public StudentSelectAdapter(Context context, List<BindStudent> datas) {
        super(context, datas);
    }

    /**
     * Returns null for -1. Any other value is used directly as an index into the data list, so it
     * must lie within the list's current size.
     */
    public BindStudent getSelectedStudent() {
        if (selectedPosition == -1) {
            return null;
        }
        return dataList.get(selectedPosition);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        BindStudent student = dataList.get(position);
        // Grade and class name are joined with no separator between them; Java string
        // concatenation prints a null part as "null".
        ViewHolder.getClassNameView(holder).setText(student.getGrade() + student.getClassName());
        // The student number takes precedence over the exam number. When both are empty, this text
        // view is cleared during this bind.
        if (!TextUtils.isEmpty(student.getMaskedXuehao())) {
            ViewHolder.getNoStudentView(holder).setText("学号：" + student.getMaskedXuehao());
        } else if (!TextUtils.isEmpty(student.getMaskedKaohao())) {
            ViewHolder.getNoStudentView(holder).setText("考号：" + student.getMaskedKaohao());
        } else {
            ViewHolder.getNoStudentView(holder).setText("");
        }

        // Both branches set the check box explicitly, so a recycled row never keeps a stale
        // checked state from an earlier bind.
        if (selectedPosition == position) {
            ViewHolder.getBindCheckBox(holder).setChecked(true);
        } else {
            ViewHolder.getBindCheckBox(holder).setChecked(false);
        }
    }

    @Override
    public StudentSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentSelectAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bind_school_student
                , parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView classNameTv;
        public TextView noStudentTv;
        public CheckBox bindCheckBox;

        public static TextView getClassNameView(StudentSelectAdapter.ViewHolder viewHolder) {
            return viewHolder.classNameTv;
        }

        public static TextView getNoStudentView(StudentSelectAdapter.ViewHolder viewHolder) {
            return viewHolder.noStudentTv;
        }

        public static CheckBox getBindCheckBox(StudentSelectAdapter.ViewHolder viewHolder) {
            return viewHolder.bindCheckBox;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            classNameTv = itemView.findViewById(R.id.class_name_tv);
            noStudentTv = itemView.findViewById(R.id.no_student_tv);
            bindCheckBox = itemView.findViewById(R.id.bind_check);
        }
    }

    /**
     * Returns false without redrawing when the position is already chosen. Otherwise it stores the
     * position and refreshes the whole list, so the previously checked row is cleared and the new
     * one is checked.
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }

        selectedPosition = position;
        notifyDataSetChanged();
        return true;
    }
}
