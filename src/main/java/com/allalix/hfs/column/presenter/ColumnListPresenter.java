/*
 * Fetches one page of columns for a given id and pushes them to ColumnListView, showing no-data or
 * network-error placeholders through NoDataView. Unlike the other presenters here, it shows no
 * progress dialog and applies no result-checking transformer. Failed results are instead handled
 * inside onValue.
 */
package com.allalix.hfs.column.presenter;

import com.allalix.hfs.column.ColumnTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.column.entity.ColumnDetail;

import java.util.List;

public class ColumnListPresenter implements ColumnContract.ColumnListPresenter {

    public ColumnContract.ColumnListView view;
    public ColumnTask task;

    public ColumnListPresenter(ColumnContract.ColumnListView view) {
        this.view = view;
        task = new ColumnTask();
    }

    @Override
    public void loadColumnList(String id, int page, int pageSize) {
        view.addDisposable(task.getColumnList(id, page, pageSize)
                .doAfterTerminate(() -> {
                    if (page == 0) {
                        view.setRefreshing(true);
                    } else {
                        view.setRefreshing(false);
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ColumnDetail>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ColumnDetail>> result) {
                        if (result.isSuccess()) {
                            if (result.getData() != null) {
                                // An empty first page shows the placeholder but still passes the
                                // empty list to showColumns; an empty later page only passes it
                                // on.
                                if (ListUtils.isEmpty(result.getData()) && page == 0) {
                                    new NoDataView().attachTo(view).showDefaultNoData();
                                }
                                view.showColumns(result.getData());
                            } else {
                                new NoDataView().attachTo(view).showDefaultNoData();
                            }
                        } else {
                            // Shows the result's message, then the network-error placeholder.
                            result.showMessage(view.getViewContext());
                            new NoDataView().attachTo(view).showNetworkError();

                        }
                    }
                }));
    }

}
