/*
 * Loads a book's catalog and annotates its chapter tree before the view sees it. Each node whose
 * own children are not chapters gets the list of names from its top-level ancestor down to itself.
 * The annotation happens in a map step placed ahead of the schedulers transformer, and it mutates
 * the tree inside the response before that same response object is passed on. After that the flow
 * matches the other presenters. Progress is shown before the request and dismissed on termination.
 * Code 0 goes to showCatalog, anything else or a null result goes to onError, and the Disposable
 * is registered with the view.
 */
package com.allalix.hfs.englishfollowread.presenter;

import android.text.TextUtils;

import com.allalix.hfs.englishfollowread.EnglishFollowReadTask;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadCatalogContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookChildren;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookResource;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class EnglishFollowReadCatalogPresenter implements
        EnglishFollowReadCatalogContract.Presenter {

    private EnglishFollowReadCatalogContract.View catalogView;

    private EnglishFollowReadTask task;

    public EnglishFollowReadCatalogPresenter(EnglishFollowReadCatalogContract.View catalogView) {
        this.catalogView = catalogView;
        task = new EnglishFollowReadTask();
    }

    @Override
    public void loadCatalog() {
        if (catalogView != null) {
            catalogView.showProgress();
            Disposable disposable = task.fetchBookResource()
                    .map(new Function<YxHttpResult<EnglishFollowReadBookResource>, YxHttpResult<EnglishFollowReadBookResource>>() {
                        @Override
                        public YxHttpResult<EnglishFollowReadBookResource> apply(YxHttpResult<EnglishFollowReadBookResource> yxHttpResult) throws Exception {
                            // Only successful responses are annotated. A non-zero code passes
                            // through untouched, and the subscriber routes it to onError.
                            if (yxHttpResult.getCode() == 0) {
                                EnglishFollowReadBookResource.EnglishFollowReadBook book = yxHttpResult.getData().getBook();
                                if (book != null) {
                                    List<EnglishFollowReadBookChildren> children = book.getChildren();
                                    if (children != null && children.size() > 0) {
                                        for (int i = 0; i < children.size(); i++) {
                                            // Each top-level child starts with a fresh empty path,
                                            // so names never carry over from one top-level branch
                                            // into the next.
                                            List<String> traceChildren = new ArrayList<String>();
                                            EnglishFollowReadBookChildren bookChild = children.get(i);
                                            collectChapterTrace(traceChildren, bookChild);
                                        }
                                    }
                                }
                            }
                            // The same result object is returned, so the only effect of this step
                            // is the setChildTrace calls made on nodes of its tree.
                            return yxHttpResult;
                        }
                    })
                    .compose(YxSchedulers.applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            catalogView.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<EnglishFollowReadBookResource>>() {
                        @Override
                        public void onValue(YxHttpResult<EnglishFollowReadBookResource> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    catalogView.showCatalog(result.getData());
                                } else {
                                    catalogView.onError(result);
                                }
                            } else {
                                YxHttpResult<EnglishFollowReadBookResource> errorResult = new YxHttpResult<>();
                                errorResult.setCode(-1);
                                catalogView.onError(errorResult);
                            }
                        }
                    });
            catalogView.addDisposable(disposable);
        }
    }


    // Walks the chapter tree and gives each node whose children are no longer chapters
    // the list of names leading to it.
    private void collectChapterTrace(List<String> path, EnglishFollowReadBookChildren bookChild) {
        // path works as a stack shared by the whole walk. Each call pushes its own name and pops
        // it before returning, so on return path has the same length as on entry.
        if (bookChild != null) {
            path.add(bookChild.getName());
            List<EnglishFollowReadBookChildren> children = bookChild.getChildren();
            if (children != null && children.size() > 0) {
                // Only the first child's key is checked, and the whole level is treated as
                // chapters or not on that basis. Example: walking A from an empty path, where A's
                // children B and C are keyed chapter and B's first child has another key. The walk
                // pushes A, giving [A]. For B, its name is pushed and then popped, leaving [A],
                // and B stores the copy [A, B]. C goes the same way, and finally A is popped,
                // leaving [].
                if (!TextUtils.equals(children.get(0).getKey(), "chapter")) {
                    path.remove(path.size() - 1);
                    // A copy is stored, so later pushes and pops on the shared path cannot change
                    // the trace already saved on this node.
                    List<String> traceList = new ArrayList<String>();
                    for (int j = 0; j < path.size(); ++j) {
                        traceList.add(path.get(j));
                    }
                    traceList.add(bookChild.getName());
                    bookChild.setChildTrace(traceList);
                } else {
                    for (int j = 0; j < children.size(); ++j) {
                        collectChapterTrace(path, children.get(j));
                    }
                    path.remove(path.size() - 1);
                }
            } else {
                // A node with no children gets no trace, and this call only undoes its own push.
                path.remove(path.size() - 1);
            }
        }
    }
}
