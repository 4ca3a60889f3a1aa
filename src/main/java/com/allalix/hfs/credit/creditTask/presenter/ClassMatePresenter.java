/*
 * Requests the classmate list from StudentService on an I/O thread and receives the answer on the
 * main thread. A successful result's data goes to showClassMates, and any other result goes to
 * onLoadFailed. The subscription is registered through addDisposable with the RxManager that the
 * view gave the base presenter.
 */
package com.allalix.hfs.credit.creditTask.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.credit.creditTask.contract.ClassMateContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.students.StudentService;
import com.allalix.yxrequest.students.entity.ClassMateBindInfo;

import java.util.List;

/**
 * Loads the child's classmates; a failed answer goes to the view's onLoadFailed.
 */
public class ClassMatePresenter extends BasePresenter implements ClassMateContract.Presenter {

    public ClassMateContract.View view;
    public StudentService service = ServiceCreator.create(StudentService.class);

    public ClassMatePresenter(ClassMateContract.View view) {
        super(view.getRxManager());
        this.view = view;
    }

    @Override
    public void requestClassMates() {
        addDisposable(service.listClassmates()
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ClassMateBindInfo>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ClassMateBindInfo>> result) {
                        if (result.isSuccess()) {
                            // The data is passed on as received, with no null check.
                            view.showClassMates(result.getData());
                        } else {
                            // The whole result goes to the view, so the view can read the failure
                            // details itself.
                            view.onLoadFailed(result);
                        }
                    }
                }));
    }
}
