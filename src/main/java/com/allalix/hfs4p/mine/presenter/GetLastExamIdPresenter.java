/*
 * Looks up the most recent history exam for the member-center view and reports its exam id. When
 * no exam can be found it reports the string "-1".
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class GetLastExamIdPresenter extends BasePresenter implements UserCenterContract.GetLastExamIdPresenter {

    public ExamService examService;
    public UserCenterContract.MemberCenterView view;

    public GetLastExamIdPresenter(UserCenterContract.MemberCenterView mView)
    {
        super(mView.getRxManager());
        this.view = mView;
        // The ExamService comes straight from ServiceCreator and is called without a task wrapper.
        examService = ServiceCreator.create(ExamService.class);
    }

    @Override
    public void loadLastExamId() {
        // getHistoryExams(0, 1) is composed with ioToMain, and onValue uses only the first entry
        // of the returned list.
        Disposable disposable = examService.getHistoryExams(0, 1).compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<HistoryExam>>() {

                    @Override
                    public void onValue(YxHttpResult<HistoryExam> yxHttpResult) {
                        // The result, its success flag, its data and its list are checked in that
                        // order before get(0), so an absent or empty list never throws. A null
                        // result, a non-success result, null data, a null list or an empty list
                        // all fall through to "-1". For example, a list [A, B] sends A's examId.
                        if (yxHttpResult != null && yxHttpResult.isSuccess() && yxHttpResult.getData() != null
                                && yxHttpResult.getData().getList() != null
                                && yxHttpResult.getData().getList().size() > 0) {
                            List<HistoryExam.ListBean> list = yxHttpResult.getData().getList();
                            view.showMemberMessage(list.get(0).getExamId());
                        } else {
                            view.showMemberMessage("-1");
                        }
                    }
                });
        addDisposable(disposable);
    }
}
