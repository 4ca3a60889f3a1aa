/*
 * Keeps at most one checked position. A change redraws every row, so the row checked before loses
 * its selected state.
 */
package com.allalix.hfs.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of choices of which one is checked. Subclasses set each item's text and click in onBindViewHolder after
 * calling super, which marks the checked item.
 */
public class BookConfigSettingBaseAdapter<T> extends RecyclerView.Adapter<SettingItemViewHolder> {
    protected final Context context;
    protected List<T> dataList = new ArrayList<>();
    /**
     * -1 means nothing is checked. setData resets to it, since positions in the old list say
     * nothing about the new one.
     */
    private int checkedPosition = -1;

    public BookConfigSettingBaseAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        // The given list is kept as it is, not copied; null becomes an empty list.
        dataList = data != null ? data : new ArrayList<>();
        checkedPosition = -1;
        notifyDataSetChanged();
    }

    public void setChecked(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    public boolean isChecked(int position) {
        return checkedPosition == position;
    }

    /**
     * A position out of range, such as -1 or one past a shorter list, gives null instead of
     * throwing.
     */
    public T getCheckedItem() {
        return checkedPosition >= 0 && checkedPosition < dataList.size() ? dataList.get(checkedPosition) : null;
    }

    @Override
    public SettingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_book_config_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingItemViewHolder holder, int position) {
        // Set at every bind, because rows are recycled and could keep another item's selected
        // state.
        holder.getNameView().setSelected(isChecked(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
