/*
 * Lists wished-for majors, and each row shows the major's name and a one-based number. In edit
 * mode the number is swapped for a check box that adds the row's item to selectedMajors or removes
 * it. editMode is read at bind time to choose which view each row shows. selectedMajors is shared
 * mutable state that callers read through getSelectedMajors.
 */
package com.allalix.career.elective.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.yxrequest.career.elective.entity.WishMajor;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 想学专业适配器
 */
public final class WishMajorAdapter
        extends BaseQuickAdapter<WishMajor, BaseViewHolder> {
    /**
     * contains and remove rely on WishMajor's equals, so a row comes back checked on rebinding
     * only when the same item, or an equal one, is still in this list.
     */
    @NotNull
    public ArrayList<WishMajor> selectedMajors = new ArrayList<>();
    public boolean editMode;

    public WishMajorAdapter() {
        super(R.layout.item_wish_profession);
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder,
                        @NotNull WishMajor item) {
        ((TextView) viewHolder.getView(R.id.specialityName))
                .setText(item.getName());
        TextView numberTv = (TextView) viewHolder.getView(R.id.numberTv);
        // getAdapterPosition is zero-based, so the first row reads 1. The numbers are set at bind
        // time and change only when rows are bound again.
        numberTv.setText(String.valueOf(viewHolder.getAdapterPosition() + 1));
        CheckBox deleteCb = (CheckBox) viewHolder.getView(R.id.deleteCb);
        deleteCb.setVisibility(editMode
                ? View.VISIBLE
                : View.GONE);
        numberTv.setVisibility(!editMode
                ? View.VISIBLE
                : View.GONE);
        // The box is set to this item's state before this item's listener is attached. Setting it
        // therefore neither adds nor removes any item.
        deleteCb.setOnCheckedChangeListener(null);
        deleteCb.setChecked(selectedMajors.contains(item));
        deleteCb.setOnCheckedChangeListener(
                (compoundButton, isChecked) -> {
                    if (isChecked) {
                        selectedMajors.add(item);
                    }
                    else {
                        selectedMajors.remove(item);
                    }
                });
    }

    @NotNull
    public final ArrayList<WishMajor> getSelectedMajors() {
        return selectedMajors;
    }

    public final boolean isEditMode() {
        return editMode;
    }

    /**
     * Stores the flag without redrawing anything, and visible rows pick it up the next time they
     * are bound.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * notifyDataSetChanged runs only when entering edit mode. With false, the flag is stored and
     * rows keep their current views until they are next bound.
     */
    public final void setEditModeAndRefresh(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            notifyDataSetChanged();
        }
    }

}
