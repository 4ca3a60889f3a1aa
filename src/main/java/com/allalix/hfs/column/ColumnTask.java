/*
 * Wraps the feed service's column endpoints as Flowables with the shared YxSchedulers transformer
 * applied, so callers simply subscribe to the result. Each ColumnTask creates its own FeedService
 * through ServiceCreator.
 */
package com.allalix.hfs.column;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.column.entity.ColumnDetail;
import com.allalix.yxrequest.column.entity.ColumnType;
import com.allalix.yxrequest.feed.FeedService;
import com.allalix.yxrequest.feed.req.StatusReq;

import io.reactivex.Flowable;

import java.util.List;

public class ColumnTask {
    public FeedService feedService;

    public ColumnTask() {
        feedService = ServiceCreator.create(FeedService.class);
    }

    /**
     * true sends status 1 and false sends status 2, the same codes the activity and adapter read
     * from getSubscribeStatus.
     */
    public Flowable<YxHttpResult> subscribeColumn(String columnId, boolean isSubscribe) {
        int subscribeStatus = isSubscribe ? 1 : 2;
        return feedService.updateSubscribeStatus(columnId, new StatusReq(subscribeStatus))
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * The category, offset and size are passed to the service unchanged.
     */
    public Flowable<YxHttpResult<List<ColumnDetail>>> getColumnList(String type, int offset, int size) {
        return feedService.listColumnsByCategory(type, offset, size)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<List<ColumnType>>> getColumnTypes() {
        return feedService.listColumnTypes()
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * The activity's presenter asks for offset 0 and size 10; the values are forwarded as given.
     */
    public Flowable<YxHttpResult<ColumnDetail>> getColumnDetail(String columnId, int page, int size) {
        return feedService.listColumnContent(columnId, page, size)
                .compose(YxSchedulers.applySchedulers());
    }
}
