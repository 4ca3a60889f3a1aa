/*
 * Binds each major search Result to an item_query_major row. The row shows a coloured level badge,
 * the major's name, its first-level and second-level class names behind fixed prefixes, and a
 * detail button. Rows are recycled, so each view set here is written again on every call.
 */
package com.allalix.career.voluntaryfill.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.yxrequest.career.voluntaryfilling.entity.Result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MajorListAdapter extends BaseQuickAdapter<Result, BaseViewHolder> {

    public MajorListAdapter() {
        super(R.layout.item_query_major);
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder, @Nullable Result result) {
        TextView educationTypeTv = viewHolder.getView(R.id.educationTypeTv);
        TextView professionalNameTv = viewHolder.getView(R.id.professionalNameTv);
        TextView majorTv = viewHolder.getView(R.id.majorTv);
        TextView professionalCategoryTv = viewHolder.getView(R.id.professionalCategoryTv);
        CheckBox addWishListCb = viewHolder.getView(R.id.addWishListCb);
        TextView addWishListTv = viewHolder.getView(R.id.addWishListTv);
        TextView viewDetailBt = viewHolder.getView(R.id.viewDetailBt);

        // Only level 1 gets 本科 with the red background; any other level, and a null result, fall
        // to 专科 with the yellow background. Both branches set the text and the background, so a
        // recycled row never keeps the previous item's badge.
        if (result != null && result.getLevel() == 1) {
            educationTypeTv.setText("本科");
            educationTypeTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_education_type_red));
        } else {
            educationTypeTv.setText("专科");
            educationTypeTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_education_type_yellow));
        }

        professionalNameTv.setText(result != null ? result.getName() : null);
        majorTv.setText("门类：" + (result != null ? result.getFirst_class_name() : null));
        professionalCategoryTv.setText("专业类：" + (result != null ? result.getSecond_class_name() : null));
        // Registering this id makes taps on the detail button reach the adapter's child-click
        // listener, which receives the clicked view and the row position.
        viewHolder.addOnClickListener(R.id.viewDetailBt);
    }
}
