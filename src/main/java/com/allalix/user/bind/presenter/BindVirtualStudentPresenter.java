/*
 * Binds the user to a virtual student in one chained request. It fetches the virtual student,
 * stores its id and the virtual student level in HfsCommonPref, refreshes the user snapshot, then
 * fetches the school config and tells the view it is bound. A failed first request shows the
 * server message and ends the chain without a callback. Progress is hidden once the chain
 * terminates.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.enums.StudentType;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.users.entity.VirtualStudent;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class BindVirtualStudentPresenter implements BindVirtualStudentContract.Presenter {
    public BindVirtualStudentContract.View view;

    public UserTask userTask;

    public BindVirtualStudentPresenter(BindVirtualStudentContract.View view) {
        this.view = view;
        userTask = new UserTask();
    }

    @Override
    public void bindVirtualStudent() {
        view.hideLoading();
        // Each step is switched with YxSchedulers before the next flatMap, and the Disposable is
        // handed to the view to manage.
        view.addDisposable(userTask.getVirtualStudent()
                .compose(YxSchedulers.switchSchedulers())
                .flatMap(new Function<YxHttpResult<VirtualStudent>, Flowable<YxHttpResult<UserSnapshot>>>() {
                    @Override
                    public Flowable<YxHttpResult<UserSnapshot>> apply(YxHttpResult<VirtualStudent> result) throws Exception {
                        if (result.isSuccess()) {
                            // Prefs are written before the snapshot fetch, so they stay set even
                            // if a later step fails.
                            HfsCommonPref.setCommonValue(result.getData().getStudentId());
                            HfsCommonPref.setStudentLevel(StudentType.VIRTUALSTUDENT.getValue());
                            return userTask.fetchUserSnapshot(CommonUtils.isPad(view.getContext2()) ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue())
                                    .compose(YxSchedulers.switchSchedulers());
                        } else {
                            result.showMessage(view.getContext2());
                            // Completes without emitting, so the config fetch and
                            // onVirtualStudentBound are skipped while doAfterTerminate still runs.
                            return Flowable.empty();
                        }
                    }
                })
                .flatMap(new Function<YxHttpResult<UserSnapshot>, Flowable<YxHttpResult<SchoolConfig>>>() {
                    @Override
                    public Flowable<YxHttpResult<SchoolConfig>> apply(YxHttpResult<UserSnapshot> yxHttpResult) throws Exception {
                        return userTask.fetchSchoolConfig()
                                .compose(YxSchedulers.switchSchedulers());
                    }
                })
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                    @Override
                    public void onValue(YxHttpResult<SchoolConfig> schoolConfigYxHttpResult) {
                        // Called for any emitted config result; its success flag is not checked.
                        view.onVirtualStudentBound();
                    }
                })
        );
    }

}
