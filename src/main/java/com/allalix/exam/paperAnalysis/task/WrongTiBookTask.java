/*
 * Thin wrapper over the wrong-items service for one wrong-question book. Both methods apply
 * YxSchedulers themselves, so callers can subscribe to the returned streams directly.
 */
package com.allalix.exam.paperAnalysis.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.wrongItems.WrongItemsService;
import com.allalix.yxrequest.wrongItems.entity.WrongDownInfo;
import com.allalix.yxrequest.wrongItems.request.WrongDownLoadInfoReq;

import io.reactivex.Flowable;

public class WrongTiBookTask {
    public WrongItemsService wrongItemsService;

    public WrongTiBookTask() {
        wrongItemsService = ServiceCreator.create(WrongItemsService.class);
    }

    /**
     * The id passed in is sent as-is to fetch the book's download info.
     */
    public Flowable<YxHttpResult<WrongDownInfo>> fetchWrongDownInfo(String wrongBookId) {
        return wrongItemsService.getDownloadInfo(wrongBookId)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult> fetchWrongDownloadStatus(String wrongBookId) {
        // The id is wrapped in a request body; the response type is left raw, so callers get no
        // typed data from it.
        return wrongItemsService.updateDownloadInfo(new WrongDownLoadInfoReq(wrongBookId))
                .compose(YxSchedulers.applySchedulers());
    }
}
