/*
 * Loads the children linked to the account, lets the user switch to another child, and loads the
 * account snapshot for the children-info screen. Each method starts one request on a
 * UserCenterTask, passes the unwrapped payload to a view callback, and registers its Disposable
 * with addDisposable on the base presenter, which is built on the view's RxManager. Switching
 * children also wipes the HTTP cache and the cache files before the view hears about the new
 * child.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.utils.CacheUtil;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChildrenInfoPresenter extends BasePresenter implements
        UserCenterContract.ChildrenInfoPresenter {

    public UserCenterContract.ChildrenInfoView view;

    public UserCenterTask task;

    /**
     * The view supplies the RxManager for the base presenter here, and later the Context used for
     * cache clearing and for device detection.
     */
    public ChildrenInfoPresenter(UserCenterContract.ChildrenInfoView view) {
        super(view.getRxManager());
        this.view = view;
        task = new UserCenterTask();
    }

    @Override
    public void refreshChildrenInfo() {
        Disposable rx = task.getLinkedStudents()
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot.LinkedStudentBean>>() {

                    @Override
                    public void onValue(YxHttpResult<UserSnapshot.LinkedStudentBean> value) {
                        // getData() is forwarded without a null check, so showLinkedStudent must
                        // accept a null payload.
                        view.showLinkedStudent(value.getData());
                    }
                });
        addDisposable(rx);
    }

    @Override
    public void loadRelatedStudents() {
        Disposable rx = task.getRelatedStudents()
                .subscribeWith(new YxSubscriber<YxHttpResult<List<RelatedStudents>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<RelatedStudents>> value) {
                        // When the result has no data, the view receives no call at all.
                        if (value.haveData()) {
                            view.showRelatedStudents(value.getData());
                        }
                    }
                });
        addDisposable(rx);
    }

    @Override
    public void loadLinkedStudent(String studentNum) {
        // The cache clearing sits inside flatMap, so it runs only after changeStudent emits and
        // before the view is called. The emitted result is passed on unchanged through
        // Flowable.just. No result checker is composed, so the caches are cleared for every
        // emitted response whatever its code.
        Disposable rx = task.changeStudent(studentNum).flatMap(o -> {
            // 切换孩子后清除缓存
            CacheUtil.clearHttpCache();
            CacheUtil.clearCacheFiles(view.getContext());
            return Flowable.just(o);
        }).compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<RelatedStudents>>() {
                    @Override
                    public void onValue(YxHttpResult<RelatedStudents> value) {
                        view.showRelatedStudent(value.getData());
                    }
                });
        addDisposable(rx);
    }

    @Override
    public void loadSnapshot() {
        // A pad Context sends ANDROIDPAD's value and any other Context sends ANDROIDPHONE's value.
        Disposable rx = task.getUserSnapshot(CommonUtils.isPad(view.getContext())
                ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue())
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>() {
                    @Override
                    public void onValue(YxHttpResult<UserSnapshot> value) {
                        view.showUserSnapshot(value.getData());
                    }
                });
        addDisposable(rx);
    }
}
