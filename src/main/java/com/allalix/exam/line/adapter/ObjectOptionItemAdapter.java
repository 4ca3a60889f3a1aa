/*
 * Binds one tappable text cell per option of an objective question, and marks a cell selected when
 * its text is in selectedOptions.
 */
package com.allalix.exam.line.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 作答 RecyclerView 的Adapter
 */
public class ObjectOptionItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public List<String> selectedOptions = new ArrayList<>();

    /**
     * The selections are copied into this adapter's own list, so a null list just means nothing is
     * selected and later toggles do not change the caller's list.
     */
    public ObjectOptionItemAdapter(@Nullable List<String> data, List<String> selectedOptions, int layoutId) {
        super(layoutId, data);
        this.selectedOptions.clear();
        if (selectedOptions != null) {
            this.selectedOptions.addAll(selectedOptions);
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.tvOption);
        ((TextView)helper.getView(R.id.tvOption)).setText(item);
        // Matching is by text, so two options with equal text are highlighted together.
        if (selectedOptions.contains(item)) {
            helper.getView(R.id.tvOption).setSelected(true);
        } else {
            helper.getView(R.id.tvOption).setSelected(false);
        }
    }

    public void setSelectedOptions(List<String> options) {
        selectedOptions.clear();
        selectedOptions.addAll(options);
        notifyDataSetChanged();
    }
}
