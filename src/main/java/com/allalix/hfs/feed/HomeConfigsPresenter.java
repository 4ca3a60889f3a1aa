/*
 * Loads home configuration through HomeConfigsTask and reports it to the view, either alone or
 * combined with third-party ad views that the view supplies. Both paths apply the same rule to the
 * result: code 0 shows the configs, anything else reports a load failure. Subscriptions are
 * registered with the view through addDisposable.
 */
package com.allalix.hfs.feed;

import android.view.View;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.home.HomeConfigs;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeConfigsPresenter implements HomeConfigsContract.HomeConfigsPresent {


    public HomeConfigsContract.HomeConfigsView view;
    public HomeConfigsTask task;

    public HomeConfigsPresenter(HomeConfigsContract.HomeConfigsView view) {
        this.view = view;
        task = new HomeConfigsTask();
    }

    @Override
    public void loadConfigs(ControlConfig controlConfig) {
        view.addDisposable(task.fetchHomeConfigs()
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<HomeConfigs>>() {
                    @Override
                    public void onValue(YxHttpResult<HomeConfigs> result) {
                        // Only code 0 counts as success; the data is passed on as received.
                        if (result.getCode() == 0) {
                            view.showConfigs(result.getData());
                        } else {
                            view.onLoadFailed();
                        }
                    }
                }));
    }

    @Override
    public void loadConfigsWithAd(ControlConfig controlConfig) {
        Flowable<List<View>> ttAdViewsFlowable = view.loadThirdAdViews(controlConfig);
        // A null flowable means the view has no ad source, so only the configuration request is
        // made.
        if (ttAdViewsFlowable == null) {
            loadConfigs(controlConfig);
        } else {
            // zip waits for one item from each source and pairs them, so the screen updates only
            // after both the configuration and the ad views arrive.
            Disposable d = Flowable.zip(task.fetchHomeConfigs(), ttAdViewsFlowable, (result, views) -> {
                HomeConfigs.ThirdAd thirdAd = null;
                // Each ad view is wrapped in its own AdData; an empty or null list leaves thirdAd
                // null.
                if (!ListUtils.isEmpty(views)) {
                    thirdAd = new HomeConfigs.ThirdAd();
                    List<AdData> adList = new ArrayList<>();
                    for (View adView : views) {
                        AdData adData = new AdData();
                        adData.setTtadView(adView);
                        adList.add(adData);
                    }
                    thirdAd.setAdDataList(adList);
                }
                if (result.getCode() == 0 && result.getData() != null) {
                    result.getData().setAd(thirdAd);
                } else {
                    // A failed configuration with ads becomes a success carrying only the ads, so
                    // two ad views still reach showConfigs as a list of two. With no ads, the
                    // failing result passes through unchanged and ends in onLoadFailed.
                    if (thirdAd != null) {
                        HomeConfigs configs = new HomeConfigs();
                        configs.setAd(thirdAd);
                        result.setData(configs);
                        result.setCode(0);
                    }
                }
                return result;
            }).compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<HomeConfigs>>() {
                        @Override
                        public void onValue(YxHttpResult<HomeConfigs> result) {
                            if (result.getCode() == 0) {
                                view.showConfigs(result.getData());
                            } else {
                                view.onLoadFailed();
                            }
                        }
                    });

            view.addDisposable(d);
        }
    }
}
