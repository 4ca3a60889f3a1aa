/*
 * Declares what the query screen must display: use counts, the option list, level options, and
 * separate error callbacks for query and level failures. DefaultImpls forwards loadingImage to
 * BaseView's default implementation.
 */
package com.allalix.career.cwb;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.UseCounts;
import com.allalix.yxrequest.career.cwb.LevelOptions;
import com.allalix.yxrequest.career.cwb.Option;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface QueryCwbView extends BaseView {
	
	void showUseCounts(@NotNull UseCounts useCounts);
	
	void showQueryError();
	
	void showOptions(@NotNull ArrayList<Option> options);
	
	void showLevelOptions(@NotNull LevelOptions levelOptions);
	
	void showLevelError();
	
	public static final class DefaultImpls {
		public static void loadingImage(@NotNull QueryCwbView view, @NotNull ImageView imageView) {
			BaseView.DefaultImpls.loadingImage(view, imageView);
		}
	}
}
