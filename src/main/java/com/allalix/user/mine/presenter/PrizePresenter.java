/*
 * Fetches the prize list from ActivityService and passes its data to PrizeView.showPrizes. The
 * request is moved onto the YxSchedulers threads, checked by YxResultChecker.checkResult(true),
 * and registered through addDisposable on the view's RxManager.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.activities.ActivityService;
import com.allalix.yxrequest.activities.entity.Prize;

import java.util.List;

public class PrizePresenter extends BasePresenter implements ActivityContract.PrizePresenter {

    public ActivityContract.PrizeView view;
    public ActivityService activityService;

    public PrizePresenter(ActivityContract.PrizeView view) {
        super(view.getRxManager());
        this.view = view;
        activityService = ServiceCreator.create(ActivityService.class);
    }


    @Override
    public void loadPrizes() {
        addDisposable(activityService.getPrizes()
                .compose(YxSchedulers.applySchedulers())
                .compose(YxResultChecker.checkResult(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<Prize>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<Prize>> result) {
                        // The data is forwarded without a null check, so PrizeView receives
                        // whatever the result holds.
                        view.showPrizes(result.getData());
                    }
                }));
    }
}
