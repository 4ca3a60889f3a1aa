/*
 * Lists class students in the picker dialog with a single selection tracked by row index. Tapping
 * a row toggles that index and rebinds every row, and binding checks a box only when its position
 * equals the stored index. ScorePkActivity reads the choice through getSelectedItem when the
 * dialog closes.
 */
package com.allalix.exam.scorepk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.yxrequest.exam.entity.ClassStudent;

public class ClassStudentAdapter extends BaseRecyclerAdapter<ClassStudent,
        ClassStudentAdapter.ViewHolder> {

    /**
     * -1 means nothing is selected, and it is also the start value.
     */
    public int selectedPosition = -1;

    public ClassStudentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Looks up the row at the stored index, which is -1 when nothing is selected.
     */
    public ClassStudent getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout
                .list_item_choicestudent, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ClassStudent student = getItem(position);
        // The box is re-enabled and re-checked on each bind because holders are recycled between
        // rows.
        holder.getCheckBox().setEnabled(true);
        holder.getNameView().setText(student.getName());
        holder.getCheckBox().setChecked((this.selectedPosition == position));


        // The adapter position is read at click time, not the bound position, so the index stays
        // right after the data moves.
        holder.itemView.setOnClickListener(v -> togglePosition(holder.getAdapterPosition()));
    }


    /**
     * Tapping the selected row clears the selection. Tapping any other row moves the selection
     * there and logs an event. For example, tapping row 2 twice goes from -1 to 2 and back to -1.
     */
    public void togglePosition(int position) {
        if (this.selectedPosition == position) {
            this.selectedPosition = -1;
        } else {
            UmengEvent.onEvent(context, "exam_cjpk_Bxzpk");
            this.selectedPosition = position;
        }
        // Every row is rebound so the box on the previously selected row is cleared too.
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;


        private TextView getNameView() {
            return nameView;
        }

        private CheckBox getCheckBox() {
            return checkBox;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_list_bottom1);
            checkBox = itemView.findViewById(R.id.cb_list_bottom1);
        }
    }
}
