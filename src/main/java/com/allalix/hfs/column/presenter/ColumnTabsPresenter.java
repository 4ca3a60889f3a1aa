/*
 * Loads the column types and turns them into two parallel lists, tab names and tab ids, for
 * ColumnTabsView. Progress shows before the request and hides when the stream terminates.
 */
package com.allalix.hfs.column.presenter;

import com.allalix.hfs.column.ColumnTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.column.entity.ColumnType;

import java.util.ArrayList;
import java.util.List;

public class ColumnTabsPresenter implements ColumnContract.ColumnTabsPresenter {

    public ColumnContract.ColumnTabsView view;
    public ColumnTask task;

    public ColumnTabsPresenter(ColumnContract.ColumnTabsView view) {
        this.view = view;
        task = new ColumnTask();
    }

    @Override
    public void loadTabs() {
        view.showProgress();
        view.addDisposable(task.getColumnTypes()
                .doAfterTerminate(() -> view.dismissProgress())
                .compose(YxResultChecker.transformer())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ColumnType>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ColumnType>> columnTypeList) {
                        // Filled in response order, so tabs.get(i) and tabIds.get(i) always
                        // describe the same column type; for example, types named News with id 1
                        // and Sports with id 2 give [News, Sports] and [1, 2].
                        List<String> tabs = new ArrayList<>();
                        List<String> tabIds = new ArrayList<>();
                        for (ColumnType columnType : columnTypeList.getData()) {
                            tabs.add(columnType.getName());
                            tabIds.add(columnType.getId());
                        }
                        // An empty type list still calls showTabs, with two empty lists.
                        view.showTabs(tabs, tabIds);
                    }
                }));
    }

}
