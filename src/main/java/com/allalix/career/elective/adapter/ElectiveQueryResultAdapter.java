/*
 * Binds each University search result to one row of the item_school_info layout, filling three
 * text views with the result's college name, major name and requirement description.
 */
package com.allalix.career.elective.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.yxrequest.career.elective.entity.University;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ElectiveQueryResultAdapter
        extends BaseQuickAdapter<University, BaseViewHolder> {
    public ElectiveQueryResultAdapter() {
        super(R.layout.item_school_info);
    }

    /**
     * A null item sets all three text views to null instead of throwing, so the row shows no text
     * left over from an earlier binding.
     */
    @Override
    public void convert(@NotNull BaseViewHolder viewHolder,
                        @Nullable University item) {
        ((TextView) viewHolder.getView(R.id.universityNameTv))
                .setText(item != null
                        ? item.getCollege_name()
                        : null);
        ((TextView) viewHolder.getView(R.id.specialityName))
                .setText(item != null
                        ? item.getMajor_name()
                        : null);
        ((TextView) viewHolder.getView(R.id.requirementContentTv))
                .setText(item != null
                        ? item.getRequire_desc()
                        : null);
    }
}
