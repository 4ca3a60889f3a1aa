/*
 * Binds article rows in item_know_the_street: a rounded cover loaded through GlideUtil with
 * bg_score_video_default passed in, the title and the browse count run through
 * CommonUtils.formatCount. The line view's setGone flag is false for the first row and true for
 * every other row. So the first row's divider differs from all rows after it.
 */
package com.allalix.career.school.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.career.school.entity.Article;

import org.jetbrains.annotations.NotNull;

public final class KnowTheStreetAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {
	public KnowTheStreetAdapter() {
		super(R.layout.item_know_the_street);
	}

	@Override
	public void convert(@NotNull BaseViewHolder holder, @NotNull Article article) {
		if (holder.getAdapterPosition() == 0) {
			holder.setGone(R.id.line, false);
		} else {
			holder.setGone(R.id.line, true);
		}

		GlideUtil.loadRoundedImage(this.mContext, article.getCoverImg(), 4.0F, 15, R.drawable.bg_score_video_default, (ImageView) holder.getView(R.id.ivCover));
		holder.setText(R.id.tvTip, article.getTitle());
		holder.setText(R.id.tvReadPersonNum, CommonUtils.formatCount(article.getBrowseCount()));
	}
}
