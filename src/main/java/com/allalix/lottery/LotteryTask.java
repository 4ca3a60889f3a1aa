/*
 * Wraps a LotteryService made by ServiceCreator. Each fetch runs its request on the RxJava io
 * scheduler and delivers results on the main thread through YxSchedulers.mainThread(), so callers
 * can update views directly.
 */
package com.allalix.lottery;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.lottery.LotteryService;
import com.allalix.yxrequest.lottery.entity.DrawBasicInfo;
import com.allalix.yxrequest.lottery.entity.DrawsList;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求
 */
public class LotteryTask {
    private LotteryService service;

    public LotteryTask() {
        service = ServiceCreator.create(LotteryService.class);
    }

    public Flowable<YxHttpResult<DrawBasicInfo>> fetchBasicInfo() {
        return service.getDrawBasicInfo().subscribeOn(Schedulers.io()).observeOn(YxSchedulers.mainThread());
    }

    /**
     * Uses the same threading as fetchBasicInfo, and passes type, sign and pageSize to listDraws
     * unchanged.
     */
    public Flowable<YxHttpResult<DrawsList>> fetchDraws(int type, String sign, int pageSize) {
        return service.listDraws(type, sign, pageSize).subscribeOn(Schedulers.io()).observeOn(YxSchedulers.mainThread());
    }
}
