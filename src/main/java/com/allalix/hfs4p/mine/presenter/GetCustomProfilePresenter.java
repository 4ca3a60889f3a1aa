/*
 * Fetches the user's custom book profile and maps the response code to one of three view states,
 * with a progress indicator around the request. Both methods use a UserCenterTask from the hfs4p
 * task package, built on a UserCenterService from ServiceCreator, and register their subscriptions
 * with addDisposable.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs4p.mine.task.UserCenterTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.UserCenterService;

import io.reactivex.disposables.Disposable;

public class GetCustomProfilePresenter extends BasePresenter implements
        UserCenterContract.GetCustomProfilePresenter {

    public UserCenterContract.GetCustomProfileView view;

    public UserCenterTask task;

    public GetCustomProfilePresenter(UserCenterContract.GetCustomProfileView view) {
        super(view.getRxManager());
        this.view = view;
        task = new UserCenterTask(ServiceCreator.create(UserCenterService.class));
    }

    @Override
    public void loadCustomProfile() {
        // Progress is shown only when getBookGradeFlag() is 0, but hideProgress runs after every
        // termination, so the view must handle hiding a progress indicator it never showed.
        if (HfsCommonPref.getBookGradeFlag() == 0) {
            view.showProgress();
        }
        // doAfterTerminate fires after either completion or error, so the indicator is cleared on
        // both paths.
        Disposable rx = task.fetchBookProfile()
                .compose(YxSchedulers.ioToMain())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<BookProfileReq>>() {
                    @Override
                    public void onValue(YxHttpResult<BookProfileReq> yxHttpResult) {
                        // Code 0 shows the profile and 4122 shows the empty state with no toast.
                        // Any other code shows the server message as a toast and then the error
                        // state. For example, code 500 with message m calls showToast(m) and then
                        // showCustomProfileError().
                        if (yxHttpResult.getCode() == 0) {
                            view.showCustomProfile(yxHttpResult.getData());
                        } else if (yxHttpResult.getCode() == 4122) {
                            view.showEmptyCustomProfile();
                        } else {
                            view.showToast(yxHttpResult.getMsg());
                            view.showCustomProfileError();
                        }
                    }
                });
        addDisposable(rx);
    }

    @Override
    public void loadProfile() {
        Disposable rx = task.fetchUserSnapshot()
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {

                    }
                });
        addDisposable(rx);
    }
}
