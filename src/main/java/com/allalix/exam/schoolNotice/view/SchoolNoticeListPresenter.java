/*
 * Loads one page of school notices and decides whether the empty placeholder shows. A lastId of 0
 * marks the first page and is passed to the view as the refresh flag.
 */
package com.allalix.exam.schoolNotice.view;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.messages.entity.SchoolMessage;

public class SchoolNoticeListPresenter implements SchoolNoticeListCantract.Presenter{

    public SchoolNoticeListCantract.View view;

    public SchoolNoticeCenterTask task;

    public SchoolNoticeListPresenter(SchoolNoticeListCantract.View view) {
        this.view = view;
        this.task = new SchoolNoticeCenterTask();
    }

    @Override
    public void loadNotices(int msgType, int pageSize, long lastId) {

        view.addDisposable(task.getSchoolMessages(msgType, pageSize, lastId).compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<SchoolMessage>>() {
            @Override
            public void onValue(YxHttpResult<SchoolMessage> value) {
                if (value.getCode() == 0) {
                    // The placeholder is hidden before data is delivered, so a page that follows
                    // an earlier empty or failed load clears it.
                    view.showEmptyView(false);
                    SchoolMessage schoolMessage = value.getData();
                    view.showNotices(lastId == 0, schoolMessage.getMsgList());
                    // Only an empty first page shows the placeholder. An empty later page, for
                    // example lastId 57 with zero items, leaves the rows already shown in place.
                    if (lastId == 0 && schoolMessage.getMsgList().size() == 0) {
                        view.showEmptyView(true);
                    }
                } else {
                    // Any non-zero code shows the placeholder, even when a later page was
                    // requested.
                    view.showEmptyView(true);
                }
            }
        }));

    }
}
