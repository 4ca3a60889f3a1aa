/*
 * Loads one page of a column's articles and keeps the paging offset between calls. The offset
 * lives in the page field, starts at 0 and is what the request sends. After each successful
 * response with articles it grows by pageSize, unless reachedEnd has been set from outside through
 * setReachedEnd. Progress is shown before the request and hidden when the stream terminates either
 * way.
 */
package com.allalix.hfs.column.presenter;

import com.allalix.hfs.column.ColumnTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.column.entity.ColumnDetail;

public class ColumnDetailPresenter implements ColumnContract.ColumnDetailPresenter {

    public ColumnContract.ColumnDetailView view;
    public ColumnTask task;

    public ColumnDetailPresenter(ColumnContract.ColumnDetailView view) {
        this.view = view;
        task = new ColumnTask();
    }

    public int page = 0;
    public boolean reachedEnd = false;

    @Override
    public void loadColumnDetail(String columnId, int page, int pageSize) {
        view.showProgress();
        view.addDisposable(task.getColumnDetail(columnId, this.page, pageSize)
                .doAfterTerminate(() -> view.dismissProgress())
                .compose(YxResultChecker.transformer())
                .subscribeWith(new YxSubscriber<YxHttpResult<ColumnDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<ColumnDetail> result) {
                        if (result.isSuccess()) {
                            // A successful result with null data shows the no-data state; a result
                            // that is not a success updates nothing in onValue.
                            if (result.getData() != null) {
                                view.showColumnDetail(result.getData());
                                if (ListUtils.isEmpty(result.getData().getArticleList())) {
                                    view.showEmptyArticles();
                                } else {
                                    // advance the offset for the next request
                                    if (!reachedEnd) {
                                        ColumnDetailPresenter.this.page += pageSize;
                                    }
                                }
                            } else {
                                view.showNoData();
                            }
                        }
                    }
                }));
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

}
