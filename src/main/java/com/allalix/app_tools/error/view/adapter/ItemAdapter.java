/*
 * Single-choice list adapter that keys its selection by adapter position. The supplied
 * itemConverter binds each row with the current selection, then every view in childViewIds is
 * marked selected when its row's position is in the map. Loading data through setNewData
 * preselects position 0, while setDataWithSelection preselects the given index instead.
 * setChildViewIds must be called before any row binds, because convert iterates the array without
 * a null check.
 */
package com.allalix.app_tools.error.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.utils.ListUtils;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ItemAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public HashMap<Integer, T> selectedItems = new HashMap<>();
    public Function3<BaseViewHolder, T, HashMap<Integer, T>, Unit> itemConverter;
    public int[] childViewIds;


    public ItemAdapter(int layoutResId, Function3<BaseViewHolder, T, HashMap<Integer, T>, Unit> itemConverter) {
        super(layoutResId);
        selectedItems = new HashMap<>();
        this.itemConverter = itemConverter;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, T item) {
        if (itemConverter != null && selectedItems != null) {
            itemConverter.invoke(helper, item, selectedItems);
        }


        for (int id : childViewIds) {
            View view = helper.getView(id);
            if (view != null && selectedItems != null) {
                view.setSelected(selectedItems.containsKey(helper.getAdapterPosition()));
            }
        }
    }

    /**
     * Returns the last value in iteration order, or null when nothing is selected; with the single
     * entry that selectPosition leaves, that entry is the selection.
     */
    public T getSelectedItem() {
        T item = null;
        for (T t : selectedItems.values()) {
            item = t;
        }
        return item;
    }

    /**
     * Example: a three-item list with position 5 selects nothing. Calling super.setNewData here
     * skips the override that would select position 0.
     */
    public void setDataWithSelection(List<T> data, int position) {
        selectedItems = new HashMap<>();
        if (data != null && position >= 0 && position < data.size()) {
            this.selectedItems.put(position, data.get(position));
        }
        super.setNewData(data);
    }

    public void setChildViewIds(int[] childViewIds) {
        this.childViewIds = childViewIds;
    }

    public void selectPosition(int position, T item) {
        if (selectedItems != null && position >= 0) {
            selectedItems.clear();
            selectedItems.put(position, item);
        }
    }

    @Override
    public void setNewData(List<T> data) {
        selectedItems = new HashMap<>();
        if (!ListUtils.isEmpty(data)) {
            selectedItems.put(0, data.get(0));
        }
        super.setNewData(data);
    }
}
