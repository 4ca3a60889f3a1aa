/*
 * Starts or repeats a score comparison with one classmate and passes the resulting Comparison to
 * the PkOtherView. handlePkStudent routes by the student's already-compared flag. repeatPk calls
 * comparePk on ExamServiceV2 directly, while startPk goes through a ConsumeActivityApi fetched
 * from ARouter together with a host FragmentActivity. Both paths register their subscription with
 * view.addDisposable.
 */
package com.allalix.exam.scorepk.presenter;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.exam.entity.ClassStudent;
import com.allalix.yxrequest.exam.entity.Comparison;
import com.allalix.yxrequest.exam.request.PkReq;

import io.reactivex.disposables.Disposable;

public class PkOtherPresenter implements ScorePkContract.PkOtherPresenter {

    public ScorePkContract.PkOtherView view;
    public ExamServiceV2 service;

    @Autowired
    ConsumeActivityApi mConsumeActivityApi;

    /**
     * This may be null after construction; in that case startPk takes it from the view's context.
     */
    public FragmentActivity activity;

    public PkOtherPresenter(FragmentActivity activity, ScorePkContract.PkOtherView view) {
        this.view = view;
        this.service = ServiceCreator.create(ExamServiceV2.class);
        this.activity = activity;
    }

    /**
     * A student already compared is fetched again through comparePk. Any other student goes
     * through startPkConsume on the consume API.
     */
    @Override
    public void handlePkStudent(String examId, ClassStudent student) {
        if (student.isAlreadyPk()) {
            repeatPk(examId, student);
        } else {
            startPk(examId, student);
        }
    }

    public final void repeatPk(String examId, ClassStudent student) {
        // The exam id and student id are sent both as path arguments and in the PkReq body. A
        // result is shown only when its code is 0, and progress is hidden after the request ends
        // either way.
        Disposable comparisonSubscrib = service.comparePk(examId, student.getId(), new PkReq(examId, student.getId()))
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribe(result -> {
                    if (result.getCode() == 0) {
                        view.showComparison(result.getData(), student);
                    }
                });
        view.addDisposable(comparisonSubscrib);
    }

    public void startPk(String examId, ClassStudent student) {
        PkReq req = new PkReq(examId, student.getId());
        // Injecting lazily here means a presenter built without an earlier inject call still has
        // the API before startPkConsume runs.
        if(mConsumeActivityApi == null){
            ARouter.getInstance().inject(this);
        }
        if(activity == null){
            // The cast requires the view's context to be a FragmentActivity.
            activity = (FragmentActivity) view.getContext2();
        }
        Disposable subscribe = mConsumeActivityApi.startPkConsume(activity, req)
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult data) {
                        if (data.isSuccess()) {
                            // The result type is untyped, so only data that really is a Comparison
                            // gets shown; a success carrying any other payload is ignored.
                            if (data.getData() instanceof Comparison) {
                                view.showComparison((Comparison) data.getData(), student);
                            }
                        }
                    }
                });

        view.addDisposable(subscribe);
    }
}
