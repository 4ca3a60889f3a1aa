/*
 * Renders string options as single-choice checked rows and keeps the last tapped option in
 * selected. Each tap rebinds every row so only matching rows show checked.
 */
package com.allalix.hfs.recharge.fudaoLessonPackages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;

/** One choice among text options: a tapped row becomes the selected one. */
public class OptionPickerAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
    /**
     * Stays null until the first tap, so no row starts checked. Matching is by equals, so
     * duplicate option strings are checked together.
     */
    private String selected;

    public OptionPickerAdapter(Context context) {
        super(context);
    }

    public String getSelected() {
        return selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String option = getItem(position);
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(option);
        row.setChecked(option.equals(selected));
        // The listener is set again on every bind and captures this position's option.
        row.setOnClickListener(v -> {
            selected = option;
            // Rebinding all rows clears the check on the previously selected row.
            notifyDataSetChanged();
        });
    }
}
