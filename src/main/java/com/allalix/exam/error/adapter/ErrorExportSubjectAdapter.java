/*
 * Shows subjects as checkboxes in rows of three and tracks a single selected subject. setData
 * resets checkedStates to all false, and each bind writes the label, column alignment and checked
 * state. A click only passes the row's current position to the OnSubjectClickListener; the
 * selection changes only when toggleItem is called, for example from that listener, after which
 * getSelectedSubject reports the choice.
 */
package com.allalix.exam.error.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import java.util.ArrayList;
import java.util.List;

public class ErrorExportSubjectAdapter extends BaseRecyclerAdapter<WrongSubject, RecyclerView.ViewHolder> {

    public OnSubjectClickListener clickListener;
    /**
     * Matches the subject list index for index and is rebuilt all false on each setData with a
     * non-null list.
     */
    public List<Boolean> checkedStates;

    public ErrorExportSubjectAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<WrongSubject> subjectList) {
        super.setData(subjectList);
        if (subjectList != null) {
            int size = subjectList.size();
            checkedStates = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                checkedStates.add(i, false);
            }
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WrongSubject subject = dataList.get(position);
        SimpleModeViewHolder simpleModeViewHolder = (SimpleModeViewHolder) holder;
        // The label is the subject name with its wrong count in full-width parentheses when
        // positive, e.g. 数学（5）, and just the name when the count is 0.
        simpleModeViewHolder.checkBox.setText(subject.getSubject() + (subject.getWrongNum() > 0 ? "（" + subject.getWrongNum() + "）" : ""));
        // position % 3 picks the column: positions 0, 3, 6 align left, 1, 4, 7 centre and 2, 5, 8
        // right, matching cells a third of the width wide.
        int Orientation = position % 3;
        if (Orientation == 0) {
            ((LinearLayout.LayoutParams) simpleModeViewHolder.checkBox.getLayoutParams()).gravity = Gravity.LEFT;
        } else if (Orientation == 1) {
            ((LinearLayout.LayoutParams) simpleModeViewHolder.checkBox.getLayoutParams()).gravity = Gravity.CENTER;
        } else {
            ((LinearLayout.LayoutParams) simpleModeViewHolder.checkBox.getLayoutParams()).gravity = Gravity.RIGHT;
        }

        if (checkedStates != null && checkedStates.get(position)) {
            simpleModeViewHolder.checkBox.setChecked(true);
        } else {
            simpleModeViewHolder.checkBox.setChecked(false);
        }

        // getAdapterPosition is read at click time, not the bound position, so the callback gets
        // the row's current index even if items have moved since binding.
        simpleModeViewHolder.checkBox.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onSubjectClick(view, simpleModeViewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleModeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_error_subject_simple_mode, parent, false));
    }

    /**
     * Requires a prior setData with a non-null list, since checkedStates is read without a null
     * check; returns null when no subject is checked.
     */
    public WrongSubject getSelectedSubject() {
        int size = checkedStates.size();
        for (int i = 0; i < size; i++) {
            if (checkedStates.get(i)) {
                return getDataList().get(i);
            }
        }
        return null;
    }

    public void setOnSubjectClickListener(OnSubjectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSubjectClickListener {
        void onSubjectClick(View itemView, int position);
    }

    public class SimpleModeViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;

        public SimpleModeViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.tv_subject_name);
            ViewGroup.LayoutParams layoutParams = checkBox.getLayoutParams();
            // Each cell is a third of the screen width less 49dp; with a 1080px screen and dp2px
            // giving 147, that is 933/3 = 311px.
            int w = (CommonUtils.getScreenWidth(itemView.getContext()) - CommonUtils.dp2px(49.0F)) / 3;
            if (layoutParams != null) {
                layoutParams.width = w;
            }
        }
    }

    public void toggleItem(int position) {
        // Single choice: every other entry is cleared before the tapped one flips, so a second tap
        // on the selected subject deselects it; negative or out-of-range positions are ignored.
        if (checkedStates != null && checkedStates.size() > position && position > -1) {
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
