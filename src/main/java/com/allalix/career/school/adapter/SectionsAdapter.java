/*
 * Binds course section rows in item_school_list. The cover is loaded through
 * GlideUtil.loadRoundedImage with bg_default_img passed in. Name and studying count, run through
 * CommonUtils.formatCount, are set straight on their TextViews. There is no per-position divider
 * handling.
 */
package com.allalix.career.school.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.career.school.entity.Section;

import org.jetbrains.annotations.NotNull;

public final class SectionsAdapter extends BaseQuickAdapter<Section, BaseViewHolder> {

	public SectionsAdapter() {
		super(R.layout.item_school_list);
	}

	@Override
	public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull Section section) {
		GlideUtil.loadRoundedImage(this.mContext, section.getCoverImg(), 6.0F, 3, R.drawable.bg_default_img, (ImageView) baseViewHolder.getView(R.id.ivCover));
		((TextView) baseViewHolder.getView(R.id.tvName)).setText(section.getName());
		((TextView) baseViewHolder.getView(R.id.tvStudyingNum)).setText(CommonUtils.formatCount(section.getStudyingNum()));
	}
}
