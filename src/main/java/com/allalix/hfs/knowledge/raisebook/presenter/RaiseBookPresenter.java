/*
 * Fetches one page of exam papers through RaiseBookTask and reports the result to the attached
 * view. attachView must run before fetchPapers, which does nothing while no view is attached. The
 * request's subscription is handed to the view through addDisposable. Results with code 0 go to
 * showExamPapers and all others go to showLoadError.
 */
package com.allalix.hfs.knowledge.raisebook.presenter;

import com.allalix.hfs.knowledge.raisebook.contract.RaiseBookContract;
import com.allalix.hfs.knowledge.task.RaiseBookTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;

public class RaiseBookPresenter implements RaiseBookContract.RaiseBookBasePresenter {

  private RaiseBookTask task;
  private RaiseBookContract.RaiseBookView view;

  public RaiseBookPresenter() {
    task = new RaiseBookTask();
  }

  public void attachView(RaiseBookContract.RaiseBookView view) {
    this.view = view;
  }


  @Override
  public void fetchPapers(int pageSize, int offset) {
    if (view != null) {
      // Progress is shown only for the first page, yet dismissProgress runs after every request
      // completes or fails, load-more requests included.
      if (offset == 0) {
        view.showProgress();
      }
      view.addDisposable(task.getRaiseBooks(pageSize, offset)
              .compose(YxSchedulers.switchSchedulers())
              .doAfterTerminate(() -> view.dismissProgress())
              .subscribeWith(new YxSubscriber<YxHttpResult<RaiseBookOverView>>() {

                        @Override
                        public void onValue(YxHttpResult <RaiseBookOverView> yxHttpResult) {
                          // Code 0 counts as success. A null result is turned into a result with
                          // code -1, so showLoadError always receives a non-null argument from
                          // here.
                          if (yxHttpResult != null) {
                            if (yxHttpResult.getCode() == 0) {
                              view.showExamPapers(yxHttpResult.getData());
                            } else {
                              view.showLoadError(yxHttpResult);
                            }
                          } else {
                            YxHttpResult error = new YxHttpResult();
                            error.setCode(-1);
                            view.showLoadError(error);
                          }
                        }
                      }
              ));
    }

  }
}
