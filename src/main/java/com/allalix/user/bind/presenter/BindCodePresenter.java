/*
 * Runs bind requests for a BindCodeContract.View. bindByCode sends one request and reports success
 * through onBindSuccess. The other two methods chain a bind request, fetchUserSnapshot for the
 * current device type and fetchSchoolConfig, and end in finishPage. Every chain composes
 * YxSchedulers.switchSchedulers(), is registered through addDisposable and calls hideProgress
 * after it completes or errors. A failed bind result is shown with showMessage and ends that
 * chain.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class BindCodePresenter implements BindCodeContract.Presenter {

    public BindCodeContract.View mView;
    public UserTask mUserTask;

    public BindCodePresenter(BindCodeContract.View view) {
        this.mView = view;
        mUserTask = new UserTask();
    }

    /**
     * The implementation takes the virtual user code, the user name and capatcha in that order and
     * passes them straight to bindVirtualStudentId, with a final argument of 1.
     * BindBySchoolPresenter.loadStudents makes the same call with 2 and no captcha.
     */
    @Override
    public void bindByCode(String virtualUserCode, String userName, String capatcha) {
        mView.hideLoading();
        mView.addDisposable(
                mUserTask.bindVirtualStudentId(virtualUserCode, userName, capatcha, 1)
                        .compose(YxSchedulers.switchSchedulers())
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult>() {
                                           @Override
                                           public void onValue(YxHttpResult result) {
                                               if (result.isSuccess()) {
                                                   mView.onBindSuccess();
                                               } else {
                                                   result.showMessage(mView.getContext2());
                                               }
                                           }
                                       }
                        ));
    }

    /**
     * The second argument is both stored with setCommonValue and passed second to
     * changeBindStudentId, and the third is passed as the virtual user code. On success,
     * preferences and the DAO session are updated before the snapshot and school config requests,
     * and finishPage follows.
     */
    @Override
    public void bindAndRegister(String studentKeyword, String userName, String virtual_user_code) {
        mView.hideLoading();
        mView.addDisposable(
                mUserTask.changeBindStudentId(studentKeyword, userName, virtual_user_code)
                        .compose(YxSchedulers.switchSchedulers())
                        .flatMap((Function<YxHttpResult, Flowable<YxHttpResult<UserSnapshot>>>) result -> {
                            // These local changes happen before fetchUserSnapshot is subscribed,
                            // so they remain even if the snapshot or config request later fails.
                            // The verified flag is always cleared on this path.
                            if (result.isSuccess()) {
                                HfsCommonPref.setCommonValue(userName);
                                HfsCommonPref.setUserVerifiedFlag(false);
                                HfsApp.resetDaoSession();
                                return mUserTask.fetchUserSnapshot(
                                        (CommonUtils.isPad(mView.getContext2()) ?
                                                DeviceType.ANDROIDPAD : DeviceType.ANDROIDPHONE).getValue())
                                        .compose(YxSchedulers.switchSchedulers());
                            } else {
                                result.showMessage(mView.getContext2());
                                // Returning an empty Flowable ends the chain without a value, so
                                // the config request and finishPage are skipped. The stream still
                                // completes, so hideProgress runs.
                                return Flowable.empty();
                            }
                        })
                        .flatMap(
                                (Function<YxHttpResult<UserSnapshot>,
                                        Flowable<YxHttpResult<SchoolConfig>>>) userSnapshotYxHttpResult
                                        -> mUserTask.fetchSchoolConfig().compose(YxSchedulers.switchSchedulers())
                        )
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                            @Override
                            public void onValue(YxHttpResult<SchoolConfig> result) {
                                mView.finishPage();
                            }
                        })
        );
    }

    /**
     * Passes the student id, the virtual user code, the student name and the message token to
     * bindStudent in that order, so the id goes first even though it is the second parameter here.
     * On success the chain goes straight to the snapshot and config requests without writing
     * preferences or resetting the DAO session. Unlike the other two methods, it does not call
     * hideLoading first.
     */
    @Override
    public void bindMatchedStudent(String virtualUserCode, String workStudentId, String workStudentName,
                                   String messageToken) {
        mView.addDisposable(
                mUserTask.bindStudent(workStudentId, virtualUserCode, workStudentName, messageToken)
                        .compose(YxSchedulers.switchSchedulers())
                        .flatMap((Function<YxHttpResult<MatchStudentInfo>, Flowable<YxHttpResult<UserSnapshot>>>) result -> {
                            if (result.isSuccess()) {
                                return mUserTask.fetchUserSnapshot(
                                        (CommonUtils.isPad(mView.getContext2()) ?
                                                DeviceType.ANDROIDPAD : DeviceType.ANDROIDPHONE).getValue())
                                        .compose(YxSchedulers.switchSchedulers());
                            } else {
                                result.showMessage(mView.getContext2());
                                return Flowable.empty();
                            }
                        })
                        .flatMap(
                                (Function<YxHttpResult<UserSnapshot>,
                                        Flowable<YxHttpResult<SchoolConfig>>>) userSnapshotYxHttpResult
                                        -> mUserTask.fetchSchoolConfig().compose(YxSchedulers.switchSchedulers())
                        )
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                            @Override
                            public void onValue(YxHttpResult<SchoolConfig> result) {
                                mView.finishPage();
                            }
                        })
        );
    }
}
