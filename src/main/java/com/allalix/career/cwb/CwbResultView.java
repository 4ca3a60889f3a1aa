/*
 * Declares the callbacks CwbResultPresenter drives: showResult for a successful page and
 * showLoadError otherwise, while DefaultImpls forwards loadingImage unchanged to BaseView's
 * default implementation.
 */
package com.allalix.career.cwb;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.cwb.CwbResultEntity;

import org.jetbrains.annotations.NotNull;

public interface CwbResultView extends BaseView {
	
	void showResult(@NotNull CwbResultEntity result);
	
	void showLoadError();
	
	public static final class DefaultImpls {
		public static void loadingImage(@NotNull CwbResultView view, @NotNull ImageView imageView) {
			BaseView.DefaultImpls.loadingImage(view, imageView);
		}
	}
}
