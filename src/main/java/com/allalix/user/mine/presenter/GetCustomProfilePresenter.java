/*
 * Fetches the raw book profile response and routes it to a GetCustomProfileView by result code.
 * getCustomProfile may hide the view's loading state up front, then subscribes to
 * UserCenterTask.getBookProfileRaw. The progress indicator is hidden once the stream terminates,
 * whether it completes or errors. release does nothing.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;

public class GetCustomProfilePresenter extends BasePresenter implements UserCenterContract.GetCustomProfilePresenter {

    public UserCenterContract.GetCustomProfileView view;
    public UserCenterTask task;

    public GetCustomProfilePresenter(UserCenterContract.GetCustomProfileView view) {
        super(view.getRxManager());
        this.view = view;
        task = new UserCenterTask();
    }

    @Override
    public void getCustomProfile() {
        // When the stored book profile state is 0, hideLoading runs before the request starts.
        // Otherwise the loading state is left as it is.
        if (HfsCommonPref.getBookProfileState() == 0) {
            view.hideLoading();
        }
        addDisposable(task.getBookProfileRaw()
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<BookProfileReq>>() {
                    @Override
                    public void onValue(YxHttpResult<BookProfileReq> result) {
                        // Code 0 shows the returned profile, and code 4122 calls
                        // onProfileUnavailable with no toast. Any other code shows the server
                        // message as a toast and then calls onLoadProfileFailed.
                        if (result.getCode() == 0) {
                            view.showBookProfile(result.getData());
                        } else if (result.getCode() == 4122) {
                            view.onProfileUnavailable();
                        } else {
                            view.showToast(result.getMsg());
                            view.onLoadProfileFailed();
                        }
                    }
                }));
    }

    @Override
    public void release() {

    }
}
