/*
 * Drives the student-binding screen: each public method starts an RxJava chain through UserTask,
 * hands its Disposable to the view and reports back through view callbacks. Binding by code and
 * selecting a matched student share one path. First the bind request runs; on success the user
 * snapshot is refreshed, then the school config is fetched, and the page finishes when the config
 * arrives. A failed bind shows the server message and ends the chain empty. Binding by school
 * first queries matching students, throttled by lastSubmitTime, so the view can list them for
 * selectStudent, while the phone bind is a single request ending in onBindSuccess.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.event.BindSuccEvent;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.R;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class BindStudentPresenter implements BindStudentContract.Presenter {
    /**
     * Minimum gap in milliseconds between two accepted bindBySchool submits, compared with a
     * strict greater-than.
     */
    public static final int DELAY_MILLIS = 1000;

    public BindStudentContract.View view;

    public UserTask userTask;

    /**
     * Time in milliseconds of the last submit bindBySchool let through; starting at 0 lets the
     * first call pass, since the current time is far above 1000.
     */
    public long lastSubmitTime = 0;

    public int type = 1;


    public BindStudentPresenter(BindStudentContract.View view) {
        this.view = view;
        // Each presenter builds its own UserTask; every chain below calls back into the held view.
        userTask = new UserTask();
    }

    @Override
    public void loadStudents() {
        view.hideLoading();
        // Picks the device type by CommonUtils.isPad, fetches the snapshot, ignores its value and
        // then fetches the school config; finishPage runs for any emitted config result because
        // onValue does not check its success flag.
        view.addDisposable(userTask.fetchUserSnapshot(CommonUtils.isPad(view.getContext2()) ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue())
                .compose(YxSchedulers.switchSchedulers())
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
                        view.finishPage();
                    }
                })
        );
    }

    @Override
    public void loadMatchInfo() {
        view.hideLoading3();
    }

    @Override
    public void bindStudentByCode(String studentCode, String studentName) {
        view.hideLoading();
        view.addDisposable(userTask.changeBindStudentId(studentCode, studentName, null)
                .compose(YxSchedulers.switchSchedulers())
                .flatMap(new Function<YxHttpResult, Flowable<YxHttpResult<UserSnapshot>>>() {
                    @Override
                    public Flowable<YxHttpResult<UserSnapshot>> apply(YxHttpResult result) throws Exception {
                        // On success the student name goes into the common pref, the verified flag
                        // is cleared, the DAO session is reset and BindSuccEvent is posted, all
                        // before the snapshot fetch starts, so these stay applied even if a later
                        // step fails.
                        if (result.isSuccess()) {
                            HfsCommonPref.setCommonValue(studentName);
                            HfsCommonPref.setUserVerifiedFlag(false);
                            HfsApp.resetDaoSession();
                            EventBus.getDefault().post(new BindSuccEvent());
                            return userTask.fetchUserSnapshot(CommonUtils.isPad(view.getContext2()) ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue())
                                    .compose(YxSchedulers.switchSchedulers());
                        } else {
                            result.showMessage(view.getContext2());
                            // Flowable.empty completes without emitting, so the config fetch and
                            // finishPage are skipped while hideProgress still runs.
                            return Flowable.empty();
                        }
                    }
                })
                .flatMap(new Function<YxHttpResult<UserSnapshot>, Flowable<YxHttpResult<SchoolConfig>>>() {
                    @Override
                    public Flowable<YxHttpResult<SchoolConfig>> apply(YxHttpResult<UserSnapshot> yxHttpResult) throws Exception {
                        // The snapshot value is not read; this step only orders the config fetch
                        // after the snapshot arrives.
                        return userTask.fetchSchoolConfig()
                                .compose(YxSchedulers.switchSchedulers());
                    }
                })
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                    @Override
                    public void onValue(YxHttpResult<SchoolConfig> schoolConfigYxHttpResult) {
                        view.finishPage();
                    }
                })
        );
    }

    @Override
    public void bindBySchool(int id, String schoolName, String studentName) {
        // type takes the id before the throttle check, so it changes even when the submit is
        // dropped.
        type = id;
        // The analytics event is sent on every call, throttled or not.
        UmengEvent.onEvent(view.getContext2(), "uc_bdxs_Bbdxs");
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Example: if the last accepted submit was at 5000 ms, a call at 5800 ms (gap 800) is
        // ignored and one at 6001 ms (gap 1001) is sent. A gap of exactly 1000 is also ignored.
        // The progress is shown only when the call is sent.
        if (currentTimeMillis - lastSubmitTime > DELAY_MILLIS) {
            view.showProgress(view.getContext2().getString(R.string.progressloading));
            lastSubmitTime = currentTimeMillis;
            // queryMatchStudents hides the progress shown above once its result arrives.
            queryMatchStudents(schoolName, studentName);
        }

    }

    @Override
    public void selectStudent(MatchStudentInfo.StudentsBean studentBean, String phone) {
        // Unlike bindStudentByCode, this neither calls hideLoading nor writes prefs; a successful
        // bind only posts BindSuccEvent before the snapshot and config fetches, and the page
        // finishes when the config arrives.
        view.addDisposable(userTask.bindStudent(studentBean.getStudentName(), studentBean.getStudentId(), phone, null)
                .compose(YxSchedulers.switchSchedulers())
                .flatMap(new Function<YxHttpResult<MatchStudentInfo>, Flowable<YxHttpResult<UserSnapshot>>>() {
                    @Override
                    public Flowable<YxHttpResult<UserSnapshot>> apply(YxHttpResult<MatchStudentInfo> result) throws Exception {
                        if (result.isSuccess()) {
                            EventBus.getDefault().post(new BindSuccEvent());
                            return userTask.fetchUserSnapshot(CommonUtils.isPad(view.getContext2()) ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue())
                                    .compose(YxSchedulers.switchSchedulers());
                        } else {
                            // A failed bind shows the server message and ends the chain empty,
                            // skipping finishPage.
                            result.showMessage(view.getContext2());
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
                        view.finishPage();
                    }
                }));
    }


    @Override
    public void bindByPhone(String scode, String sautonym) {
        view.hideLoading();
        // One request with no follow-up fetches: success calls onBindSuccess on the view, and
        // failure shows the server message.
        view.addDisposable(userTask.bindVirtualStudentId(scode, sautonym, null, 1)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult yxHttpResult) {
                        if (yxHttpResult.isSuccess()) {
                            view.onBindSuccess();
                        } else {
                            yxHttpResult.showMessage(view.getContext2());
                        }
                    }
                }));
    }


    /**
     * Branches on the match result code: 1 shows a not-matched alert with a single acknowledge
     * button, 0 passes the matched students and the typed name to the view, and any other code
     * shows the server message. The chain has no doAfterTerminate, so each branch hides the
     * progress itself.
     */
    public final void queryMatchStudents(String schoolName, String studentName) {
        view.addDisposable(userTask.matchStudent(schoolName, studentName)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<MatchStudentInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<MatchStudentInfo> matchStudentInfoYxHttpResult) {
                        if (matchStudentInfoYxHttpResult.getCode() == 1) {
                            view.hideProgress();
                            DialogUtil.createMessageAlertBuilder(view.getContext2(), R.string.bind_student_not_match_content, view.getContext2().getString(R.string.bind_student_not_match_title))
                                    .setPositiveButton(R.string.i_know, null)
                                    .create().show();
                        } else if (matchStudentInfoYxHttpResult.getCode() == 0) {
                            MatchStudentInfo result = matchStudentInfoYxHttpResult.getData();
                            view.hideProgress();
                            view.showStudents(result.getStudents(), studentName);
                        } else {
                            view.hideProgress();
                            matchStudentInfoYxHttpResult.showMessage(view.getContext2());
                        }
                    }
                }));
    }


}
