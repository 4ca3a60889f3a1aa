/*
 * Loads a teacher-coach practice record list for TeacherCoachPracticeListView, using its own
 * RaiseTask. loadRecords asks RaiseTask.fetchPractiseRecords and routes the result by its code.
 * loadMoreRecords reads RaiseTask.getLocalPractiseRecords and hands the list straight to
 * showRecords. Both methods do nothing when the view passed to the constructor is null, and both
 * give their subscription to the view through addDisposable.
 */
package com.allalix.hfs.raise.presenter;

import com.allalix.hfs.raise.contract.TeacherCoachListContract;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.PractiseRecord;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class TeacherCoachPracticeListPresenter implements TeacherCoachListContract.TeacherCoachListPresenter {

    public TeacherCoachListContract.TeacherCoachPracticeListView view;
    public RaiseTask raiseTask;

    /**
     * The view is fixed at construction and is never replaced, so one presenter serves exactly one
     * view.
     */
    public TeacherCoachPracticeListPresenter(TeacherCoachListContract.TeacherCoachPracticeListView view) {
        this.view = view;
        raiseTask = new RaiseTask();
    }

    @Override
    public void loadRecords() {
        if (view != null){
            Disposable disposable = raiseTask.fetchPractiseRecords()
                                             .compose(YxSchedulers.<YxHttpResult<List<PractiseRecord>>>io2Main())
                                             .subscribeWith(new YxSubscriber<YxHttpResult<List<PractiseRecord>>>() {
                                                 @Override
                                                 public void onValue(YxHttpResult<List<PractiseRecord>> result) {
                                                     if (result != null){
                                                         if (result.getCode() == 0){
                                                             view.appendRecords(result.getData());
                                                         } else if (result.getCode() == 1){
                                                             view.showEmpty();
                                                         } else {
                                                             view.showRecordResult(result);
                                                         }
                                                     }
                                                 }
                                             });

            view.addDisposable(disposable);
        }
    }

    @Override
    public void loadMoreRecords() {
        if (view != null){
            Disposable disposable = raiseTask.getLocalPractiseRecords()
                                             .compose(YxSchedulers.<List<PractiseRecord>>io2Main())
                                             .subscribeWith(new YxSubscriber<List<PractiseRecord>>() {
                                                 @Override
                                                 public void onValue(List<PractiseRecord> practiseRecords) {
                                                     view.showRecords(practiseRecords);
                                                 }
                                             });

            view.addDisposable(disposable);
        }
    }
}
