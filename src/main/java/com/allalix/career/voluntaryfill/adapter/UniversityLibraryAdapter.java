/*
 * Binds each College in the university library list to an item_unversity_search_query row. The row
 * shows the badge, name, province text, a level label and a row of type tags. Here the province
 * has its own TextView rather than a tag, and every tag uses the single b24 style.
 */
package com.allalix.career.voluntaryfill.adapter;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.extensions.ContextExtKt;
import com.allalix.yxrequest.career.voluntaryfilling.entity.College;

import org.jetbrains.annotations.NotNull;

public final class UniversityLibraryAdapter extends BaseQuickAdapter<College, BaseViewHolder> {
    public UniversityLibraryAdapter() {
        super(R.layout.item_unversity_search_query);
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder, @NotNull College item) {
        ImageView universityIv = viewHolder.getView(R.id.universityIv);
        TextView universityNameTv = viewHolder.getView(R.id.universityNameTv);
        TextView provinceTv = viewHolder.getView(R.id.provinceTv);
        TextView levelTv = viewHolder.getView(R.id.levelTv);
        LinearLayout universityLabelLl = viewHolder.getView(R.id.universityLabelLl);

        GlideUtil.loadImage(mContext, item.getBadge(), universityIv);
        universityNameTv.setText(item.getName());
        provinceTv.setText(item.getProvince());
        // Level 1 shows 本科; every other value shows 专科.
        levelTv.setText(item.getLevel() == 1 ? "本科" : "专科");
        // Clearing the container first stops a recycled row from keeping the tags of the college
        // it showed before.
        universityLabelLl.removeAllViews();

        // Tags appear in the order the flags are checked here; a college with no flag set gets an
        // empty tag row.
        if (item.is_985()) {
            universityLabelLl.addView(createTagView("985"));
        }

        if (item.is_211()) {
            universityLabelLl.addView(createTagView("211"));
        }

        if (item.is_double_top()) {
            universityLabelLl.addView(createTagView("双一流"));
        }

        if (item.getHas_gc()) {
            universityLabelLl.addView(createTagView("研究生院"));
        }

        if (item.is_independent()) {
            universityLabelLl.addView(createTagView("独立院校"));
        }

        if (item.is_private()) {
            universityLabelLl.addView(createTagView("民办高校"));
        }
    }

    /**
     * Builds one tag with b24 text on a rounded b24 background, 7 dp horizontal padding, the T03
     * size in pixels and a 6 dp right margin. A new TextView is created on each call, so each bind
     * makes fresh tag views.
     */
    public final TextView createTagView(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.b24));
        textView.setBackgroundResource(R.drawable.bg_b24_corners_3dp);
        textView.setPadding(ContextExtKt.dpToPx(mContext, 7.0F), 0, ContextExtKt.dpToPx(mContext, 7.0F), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.T03));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ContextExtKt.dpToPx(mContext, 6.0F);
        textView.setLayoutParams(layoutParams);
        return textView;
    }
}
