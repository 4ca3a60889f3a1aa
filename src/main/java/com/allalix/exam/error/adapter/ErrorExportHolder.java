/*
 * Holds the four views of one export_error_item_layout row, looked up once at construction so the
 * exam and semester adapters can set the checkbox, name and count text on each bind.
 */
package com.allalix.exam.error.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;

class ErrorExportHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public TextView nameView;
    public View exportedView;
    public TextView totalView;

    public ErrorExportHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.checked);
        nameView = (TextView) itemView.findViewById(R.id.semester_name);
        totalView = (TextView) itemView.findViewById(R.id.error_total);
        exportedView = itemView.findViewById(R.id.have_export_tv);
    }
}
