/*
 * Binds career sub-menu entries into the item_career_video_entrance layout arranged as three
 * columns. It sets the root gravity by column and shows names with the 生涯规划 keyword reduced to
 * that phrase. It picks an icon by testing the name against six keywords in a fixed order. A null
 * entry skips all binding but still gets the click listener.
 */
package com.allalix.career.school.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.yxrequest.career.school.entity.SubMenu;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CareerSchoolVideoAdapter extends BaseQuickAdapter<SubMenu, BaseViewHolder> {


	public CareerSchoolVideoAdapter() {
		super(R.layout.item_career_video_entrance);

	}


	@Override
	public void convert(@NotNull BaseViewHolder baseViewHolder, @Nullable SubMenu subMenu) {
		// Column comes from the adapter position. Position 0 gives 0 % 3 == 0, so left (3).
		// Position 2 gives (2 + 1) % 3 == 0, so right (5). Position 1 or 4 falls to center (17).
		if (subMenu != null) {
			// three columns: left, right and center aligned
			if (baseViewHolder.getAdapterPosition() % 3 == 0) {
				((RelativeLayout) baseViewHolder.getView(R.id.rlRoot)).setGravity(3);
			} else if ((baseViewHolder.getAdapterPosition() + 1) % 3 == 0) {
				((RelativeLayout) baseViewHolder.getView(R.id.rlRoot)).setGravity(5);
			} else {
				((RelativeLayout) baseViewHolder.getView(R.id.rlRoot))
				.setGravity(17);
			}

			String name;
			// A name that passes the 生涯规划 test is shown as exactly that phrase; any other name is
			// shown as it arrives.
			if (StringsKt.n3(subMenu.getName(), "生涯规划", false, 2, (Object) null)) {
				name = "生涯规划";
			} else {
				name = subMenu.getName();
			}

			baseViewHolder.setText(R.id.name, name);

			int iconId;
			// The tests run in order and the first match wins, so a name passing two keyword tests
			// gets the icon of the earlier one.
			if (StringsKt.n3(subMenu.getName(), "认识自我", false, 2, (Object) null)) {
				iconId = R.drawable.icon_know_self;
			} else if (StringsKt.n3(subMenu.getName(), "激发潜能", false, 2, (Object) null)) {
				iconId = R.drawable.icon_inspire_potential;
			} else if (StringsKt.n3(subMenu.getName(), "锻造能力", false, 2, (Object) null)) {
				iconId = R.drawable.icon_forging_ability;
			} else if (StringsKt.n3(subMenu.getName(), "学会管理", false, 2, (Object) null)) {
				iconId = R.drawable.icon_learn_manage;
			} else if (StringsKt.n3(subMenu.getName(), "探索社会", false, 2, (Object) null)) {
				iconId = R.drawable.icon_explore_social;
			} else if (StringsKt.n3(subMenu.getName(), "生涯规划", false, 2, (Object) null)) {
				iconId = R.drawable.icon_career_planning;
			} else {
				// A name matching none of the keywords gets the same icon as 认识自我.
				iconId = R.drawable.icon_know_self;
			}

			baseViewHolder.setImageResource(R.id.ivIcon, iconId);
		}

		// Registered outside the null check, so every row, null or not, reports clicks on
		// rlFucnIcon to the adapter's child-click callback.
		baseViewHolder.addOnClickListener(R.id.rlFucnIcon);
	}
}
