package com.allalix.hfs.common.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.R;

/**
 * One choice of a setting list: its name, selected while it is the checked choice.
 */
public class SettingItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;

    public SettingItemViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name_tv);
    }

    public TextView getNameView() {
        return nameView;
    }
}
