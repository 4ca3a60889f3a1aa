/*
 * Lists CrossRecord rows, each a class name with a checkbox, and tracks one selection in
 * selectedPosition. A row tap calls toggleSelected, which updates that position and rebinds every
 * row so that only the chosen checkbox is checked. getSelectedRecord reads the chosen record back.
 */
package com.allalix.exam.classCross;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.yxrequest.exam.entity.CrossRecord;

public class ClassCrossAdapter extends BaseRecyclerAdapter<CrossRecord, ClassCrossAdapter.ViewHolder> {

  // -1: nothing selected, -2: everything checked, otherwise the selected position
  public int selectedPosition = -1;

  public ClassCrossAdapter(Context context) {
    super(context);
  }

  /**
   * Returns null when nothing is selected; otherwise it returns the record at selectedPosition in
   * dataList.
   */
  public CrossRecord getSelectedRecord() {
    if (selectedPosition == -1) {
      return null;
    }
    return dataList.get(selectedPosition);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    ViewHolder.getCheckBox(holder).setEnabled(true);
    CrossRecord record = dataList.get(position);
    // The label is the record's class name with a fixed suffix character appended.
    ViewHolder.getNameView(holder).setText(record.getClassName() + "\u73ed");

    // Each bind sets the checkbox state explicitly, so a recycled holder never keeps a check left
    // over from another row.
    if (selectedPosition == -2) {
      ViewHolder.getCheckBox(holder).setChecked(true);
    } else if (selectedPosition == -1) {
      ViewHolder.getCheckBox(holder).setChecked(false);
    }else {
      ViewHolder.getCheckBox(holder).setChecked(selectedPosition == position);
    }

    holder.itemView.setOnClickListener(view -> {
      // The position is read when the click happens, not at bind time, because a row can move
      // after it was bound.
      toggleSelected(holder.getAdapterPosition());
    });
  }

  @Override
  public ClassCrossAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_region, parent, false));
  }

  /**
   * Tapping the selected row again clears it. For example, with 2 selected, toggleSelected(2)
   * gives -1 and toggleSelected(3) gives 3. The full refresh then unchecks the row that was
   * selected before.
   */
  public void toggleSelected(int position) {
    if (selectedPosition == position) {
      selectedPosition = -1;
    } else {
      selectedPosition = position;
    }
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public CheckBox checkBox;

    public ViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.region_name);
      checkBox = itemView.findViewById(R.id.region_check);
    }

    public static CheckBox getCheckBox(ViewHolder holder) {
      return holder.checkBox;
    }

    public static TextView getNameView(ViewHolder holder) {
      return holder.nameView;
    }

  }
}
