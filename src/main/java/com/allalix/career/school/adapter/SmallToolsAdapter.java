/*
 * Binds tool rows in item_small_tools: cover icon, short title and a tip/button pair whose text
 * depends on whether the tool has any results. With no results the button invites opening the tool
 * and the tip shows its caption. Otherwise the tip shows the formatted creation time of the first
 * result and the button offers the report. Every row registers tvNowOpen for the adapter's
 * child-click callback.
 */
package com.allalix.career.school.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.career.school.entity.Result;
import com.allalix.yxrequest.career.school.entity.Tool;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SmallToolsAdapter extends BaseQuickAdapter<Tool, BaseViewHolder> {

	public SmallToolsAdapter() {
		super(R.layout.item_small_tools);
	}

	@Override
	public void convert(@NotNull BaseViewHolder holder, @NotNull Tool tool) {

		// The first row calls setGone on the divider and every later row calls setVisible, so the
		// first row's divider is handled differently.
		if (holder.getAdapterPosition() == 0) {
			holder.setGone(R.id.line, false);
		} else {
			holder.setVisible(R.id.line, true);
		}

		GlideUtil.loadRoundedImage(this.mContext, tool.getIcon(), 4.0F, 15, R.drawable.bg_score_video_default, (ImageView) holder.getView(R.id.ivCover));
		// A raw List, so the element is cast to Result when read below.
		List result = tool.getResult();
		// no report yet: offer to start, otherwise show the newest report's time
		if (ListUtils.isEmpty(result)) {
			holder.setText(R.id.tvNowOpen, "立即开启");
			holder.setText(R.id.tvTip, tool.getCaption());
		} else {
			holder.setText(R.id.tvTip, "生成时间：" +
					DateUtils.formatDateMinute(((Result) result.get(0)).getCreateTime()));
			holder.setText(R.id.tvNowOpen, "查看报告");
		}

		holder.setText(R.id.tvShortTitle, tool.getName());
		// Registered on every row, whichever label the button shows, so the click handler must
		// tell the two states apart itself.
		holder.addOnClickListener(R.id.tvNowOpen);
	}
}
