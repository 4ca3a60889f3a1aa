/*
 * View contract for the small tools screen, adding one callback that receives a non-null caniuse
 * result.
 */
package com.allalix.career.school;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.school.entity.Caniuse;

import org.jetbrains.annotations.NotNull;

public interface SmallToolsView extends BaseView {

	void showCaniuse(@NotNull Caniuse answer);
}
