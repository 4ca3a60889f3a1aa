/*
 * Starts network chains for a BindBySchoolContract.View and turns their results into view calls.
 * Each public method calls mView.hideLoading() before its request, builds a Flowable from
 * UserTask, composes YxSchedulers.switchSchedulers(), registers the subscription with
 * mView.addDisposable, and calls mView.hideProgress() once the chain completes or errors. Three
 * methods end in the same tail: fetchUserSnapshot for the current device type, then
 * fetchSchoolConfig, then mView.finishPage(). Of these, loadSchools and searchSchools first run
 * their own request and update local preferences on success. The other three methods deliver one
 * response to the view, and all except loadBoundStudents show failures with the result's
 * showMessage.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.R;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.regions.entity.Province;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.userRegister.entity.BindStudent;
import com.allalix.yxrequest.userRegister.entity.StudentInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

public class BindBySchoolPresenter implements BindBySchoolContract.Presenter {
    /**
     * Holds the type passed to the most recent submitBind call. Until that call it is 1, the same
     * value as BindStudentContract.Presenter.TYPE_SCHOOL.
     */
    public int mBindType = 1;
    public BindBySchoolContract.View mView;
    public UserTask mUserTask;

    public BindBySchoolPresenter(BindBySchoolContract.View view) {
        mView = view;
        mUserTask = new UserTask();
    }

    /**
     * Requests the user snapshot for this device type, then the school config, then calls
     * finishPage. The type is ANDROIDPAD when CommonUtils.isPad reports a tablet and ANDROIDPHONE
     * otherwise. No province data is requested or shown here.
     */
    @Override
    public void loadProvinces() {
        mView.hideLoading();
        mView.addDisposable(
                mUserTask.fetchUserSnapshot(
                        (CommonUtils.isPad(mView.getContext2()) ?
                                DeviceType.ANDROIDPAD : DeviceType.ANDROIDPHONE).getValue())
                        .compose(YxSchedulers.switchSchedulers())
                        .flatMap(
                                (Function<YxHttpResult<UserSnapshot>,
                                        Flowable<YxHttpResult<SchoolConfig>>>) userSnapshotYxHttpResult
                                        -> mUserTask.fetchSchoolConfig().compose(YxSchedulers.switchSchedulers())
                        )
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                            // The flatMap never inspects the snapshot, so the school config is
                            // requested whatever the snapshot contained. The config value is also
                            // ignored: any value delivered here finishes the page.
                            @Override
                            public void onValue(YxHttpResult<SchoolConfig> result) {
                                mView.finishPage();
                            }
                        })
        );
    }

    /**
     * Sends changeBindStudentId with province and city as its first two arguments and null as the
     * third. Only if that succeeds does it go on to the snapshot request, the school config
     * request and finishPage.
     */
    @Override
    public void loadSchools(String province, String city) {
        mView.hideLoading();
        mView.addDisposable(
                mUserTask.changeBindStudentId(province, city, null)
                        .compose(YxSchedulers.switchSchedulers())
                        .flatMap((Function<YxHttpResult, Flowable<YxHttpResult<UserSnapshot>>>) result -> {
                            // The city is stored with setCommonValue, the verified flag is cleared
                            // and the DAO session is reset before the snapshot request is
                            // subscribed. These local changes therefore stay in place even if a
                            // later request fails.
                            if (result.isSuccess()) {
                                HfsCommonPref.setCommonValue(city);
                                HfsCommonPref.setUserVerifiedFlag(false);
                                HfsApp.resetDaoSession();
                                return mUserTask.fetchUserSnapshot(
                                        (CommonUtils.isPad(mView.getContext2()) ?
                                                DeviceType.ANDROIDPAD : DeviceType.ANDROIDPHONE).getValue())
                                        .compose(YxSchedulers.switchSchedulers());
                            } else {
                                result.showMessage(mView.getContext2());
                                // An empty Flowable completes without emitting, so neither the
                                // school config request nor finishPage runs. The stream still
                                // terminates, so hideProgress is still called.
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
     * Looks up bindable students by name, school GUID and the view's current school keyword. The
     * type argument is only recorded in mBindType and plays no part in the request.
     */
    @Override
    public void submitBind(int type, String name, String schoolGuid) {
        mBindType = type;
        mView.hideLoading();
        mView.addDisposable(
                mUserTask.getBindStudentsByInfo(name, schoolGuid, mView.getSchoolKeyword())
                        .compose(YxSchedulers.<YxHttpResult<List<BindStudent>>>switchSchedulers())
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult<List<BindStudent>>>() {
                            @Override
                            public void onValue(YxHttpResult<List<BindStudent>> result) {
                                // Branches on the raw result code rather than isSuccess. Code 1
                                // opens an alert built from the bind_student_not_match_school
                                // strings with a single i_know button, code 0 hands getData() to
                                // showStudents, and any other code falls back to showMessage.
                                if (result.getCode() == 1) {
                                    DialogUtil.createMessageAlertBuilder(mView.getContext2(), R.string.bind_student_not_match_school_content,
                                            mView.getContext2().getString(R.string.bing_student_not_match_school_title))
                                            .setPositiveButton(R.string.i_know, null)
                                            .create().show();
                                } else if (result.getCode() == 0) {
                                    List<BindStudent> data = result.getData();
                                    mView.showStudents(data);
                                } else {
                                    result.showMessage(mView.getContext2());
                                }
                            }
                        })
        );
    }

    /**
     * Fetches the province list and passes it to showProvinces only when the result succeeds. This
     * callback shows nothing for a failed result.
     */
    @Override
    public void loadBoundStudents() {
        mView.hideLoading();
        mView.addDisposable(
                mUserTask.getProvinces().compose(
                        YxSchedulers.<YxHttpResult<List<Province>>>switchSchedulers())
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult<List<Province>>>() {
                            @Override
                            public void onValue(YxHttpResult<List<Province>> result) {
                                if (result.isSuccess()) {
                                    mView.showProvinces(result.getData());
                                }
                            }
                        })
        );
    }

    /**
     * Calls bindVirtualStudentId with the school keyword, the name, null where
     * BindCodePresenter.bindByCode passes its capatcha argument, and a final argument of 2 where
     * that method passes 1. On success the view's showLoading is called; otherwise the message is
     * shown.
     */
    @Override
    public void loadStudents(String schoolKeyword, String name) {
        mView.hideLoading();
        mView.addDisposable(
                mUserTask.bindVirtualStudentId(schoolKeyword, name, null, 2)
                        .compose(YxSchedulers.switchSchedulers())
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult>() {
                            @Override
                            public void onValue(YxHttpResult result) {
                                if (result.isSuccess()) {
                                    mView.showLoading();
                                } else {
                                    result.showMessage(mView.getContext2());
                                }
                            }
                        }));
    }

    /**
     * Looks up student info by keyword. On success it stores the keyword with setCommonValue and
     * continues into the snapshot request, the school config request and finishPage, as
     * loadSchools does, but without resetting the DAO session.
     */
    @Override
    public void searchSchools(String keyword) {
        mView.hideLoading();
        mView.addDisposable(
                mUserTask.getStudentInfo(keyword)
                        .compose(YxSchedulers.switchSchedulers())
                        .flatMap((Function<YxHttpResult<StudentInfo>, Flowable<YxHttpResult<UserSnapshot>>>) result -> {
                            if (result.isSuccess()) {
                                HfsCommonPref.setCommonValue(keyword);
                                // loadSchools always clears this flag, but here it is set from the
                                // response's getBindPromotionPopUp value.
                                HfsCommonPref.setUserVerifiedFlag(result.getData().getBindPromotionPopUp());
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
