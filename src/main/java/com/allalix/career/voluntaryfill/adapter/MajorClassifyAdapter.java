/*
 * Shows each Category as a single item_major list item, with its name as text and its major icon
 * drawn above the name.
 */
package com.allalix.career.voluntaryfill.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.career.voluntaryfilling.entity.Category;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MajorClassifyAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    public MajorClassifyAdapter() {
        super(R.layout.item_major);
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder, @Nullable Category category) {
        TextView majorNameTv = viewHolder.getView(R.id.majorNameTv);
        majorNameTv.setText(category != null ? category.getName() : null);
        // The icon goes in the top slot, which puts it above the name; a null category passes 0,
        // which means no drawable.
        majorNameTv.setCompoundDrawablesWithIntrinsicBounds(0, category != null ? category.getMajorIcon() : 0, 0, 0);
        // Keeps a 4 dp gap between the icon and the text, converted to pixels.
        majorNameTv.setCompoundDrawablePadding(CommonUtils.dpToPx(4.0F));
    }
}
