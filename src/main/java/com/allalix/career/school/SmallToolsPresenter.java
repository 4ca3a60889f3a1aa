/*
 * Fetches the caniuse result for a paper and pushes it to a SmallToolsView. It shows loading,
 * subscribes through a new CareerSchoolTask and hands the subscription to the view through
 * addDisposable. On reply it either passes on the data or toasts the server message.
 */
package com.allalix.career.school;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.career.school.entity.Caniuse;

import org.jetbrains.annotations.NotNull;

public final class SmallToolsPresenter implements SmallToolsPresent {
	@NotNull
	public SmallToolsView view;

	public SmallToolsPresenter(@NotNull SmallToolsView view) {
		this.view = view;
	}



	@Override
	public void queryCaniuse(@NotNull String paperId) {
		view.showLoading();
		view.addDisposable(new CareerSchoolTask().caniuse(paperId).subscribeWith(new YxSubscriber<YxHttpResult<Caniuse>>() {
			@Override
			public void onValue(@NotNull YxHttpResult<Caniuse> value) {
				// Progress is hidden before the branch, so both the data and the no-data outcome
				// end the loading state.
				view.hideProgress();
				if (value.haveData()) {
					view.showCaniuse(value.getData());
				} else {
					// When haveData() is false, the server's message is toasted and showCaniuse is
					// not called.
					ToastUtils.showShortText(view.getContext2(), value.getMsg());
				}
			}
		}));
	}
}
