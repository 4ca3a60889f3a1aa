/*
 * Drives a book-selection screen with two calls. One fetches the book configuration to display.
 * The other submits a chosen book, unit, chapter name and offset, then reports whether the
 * selection was accepted. Both follow the same sequence: show progress, start the
 * EnglishFollowReadTask request composed with YxSchedulers.applySchedulers(), dismiss progress
 * when the stream terminates, and register the Disposable with the view. Code 0 counts as success.
 * Any other code, or a missing result, goes to the view's failure callback. Nothing happens at all
 * when the presenter was built with a null view.
 */
package com.allalix.hfs.englishfollowread.presenter;

import com.allalix.hfs.englishfollowread.EnglishFollowReadTask;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadBookSetContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

public class EnglishFollowReadBookInfoPresenter implements
        EnglishFollowReadBookSetContract.Presenter {
    private EnglishFollowReadBookSetContract.View bookInfoView;

    private EnglishFollowReadTask task;

    public EnglishFollowReadBookInfoPresenter(EnglishFollowReadBookSetContract.View bookInfoView) {
        this.bookInfoView = bookInfoView;
        task = new EnglishFollowReadTask();
    }

    @Override
    public void loadBookInfo() {
        // A null view makes the call a no-op, with no progress indicator and no request.
        if (bookInfoView != null) {
            bookInfoView.showProgress();
            Disposable disposable = task.fetchBookConfig()
                    .compose(YxSchedulers.applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            // This runs after success or error, so the earlier showProgress is
                            // matched by a dismiss unless the subscription is disposed first.
                            bookInfoView.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestionBookConfig>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamQuestionBookConfig> result) {
                            // A null result is turned into a synthetic result with code -1, so
                            // onError always receives a non-null object with a non-zero code. For
                            // example, a server code of 3 reaches onError unchanged, while code 0
                            // sends its data to showBookConfig.
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    bookInfoView.showBookConfig(result.getData());
                                } else {
                                    bookInfoView.onError(result);
                                }
                            } else {
                                YxHttpResult<ExamQuestionBookConfig> errorResult = new YxHttpResult<>();
                                errorResult.setCode(-1);
                                bookInfoView.onError(errorResult);
                            }
                        }
                    });
            bookInfoView.addDisposable(disposable);
        }

    }

    @Override
    public void saveBookSet(String bookId, String unitId, String chapterName, int offset) {
        if (bookInfoView != null) {
            bookInfoView.showProgress();
            // The four arguments are passed straight through to fetchEnglishBookPk, and nothing
            // here validates them.
            Disposable disposable = task.fetchEnglishBookPk(bookId, unitId, chapterName, offset)
                    .compose(YxSchedulers.applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            bookInfoView.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<ScoreEnglishReadPK>>() {
                        @Override
                        public void onValue(YxHttpResult<ScoreEnglishReadPK> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    // Success and failure go to dedicated callbacks instead of
                                    // showBookConfig and onError. The same code-0 rule applies,
                                    // and a null result is replaced by a -1 result here too.
                                    bookInfoView.onSetBookSuccess(result.getData());
                                } else {
                                    bookInfoView.onSetBookFailed(result);
                                }
                            } else {
                                YxHttpResult<ScoreEnglishReadPK> errorResult = new YxHttpResult<>();
                                errorResult.setCode(-1);
                                bookInfoView.onSetBookFailed(errorResult);
                            }
                        }
                    });
            bookInfoView.addDisposable(disposable);
        }
    }
}
