/*
 * Asks AdTask for the ads of a type on the io thread and handles the reply on the main thread,
 * adding each subscription to the RxManager given to BasePresenter. loadAd reports every outcome
 * to the view. loadStartupAd only stores a good result, for later reading through getCachedAds.
 * buildAdIntent passes ads on to the app's IntentHelp.
 */
package com.allalix.hfs.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.RxManager;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.List;

/**
 * Loads the ads of a type for an AdContract.View.
 */
public class AdPresenter extends BasePresenter implements AdContract.Presenter {

    public AdContract.View view;
    public AdTask task = new AdTask();

    public AdPresenter(AdContract.View view) {
        // Shares the view's RxManager, so these requests are registered with the view's own
        // subscriptions.
        super(view.getRxManager());
        this.view = view;
    }

    /**
     * Without a view: for loadStartupAd only.
     */
    public AdPresenter() {
        super(new RxManager());
    }

    /**
     * Fetches the startup (splash, type 1) ads and keeps them for the splash of the next start.
     */
    public void loadStartupAd(Activity activity) {
        addDisposable(task.loadAds(1)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AdData>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AdData>> result) {
                        // Nothing is saved on a non-zero code, an empty list or a finishing
                        // activity; errors fall to YxSubscriber's default handling.
                        if (result != null && result.getCode() == 0 && !CommonUtils.isEmpty(result.getData())
                                && !activity.isFinishing()) {
                            HfsCommonPref.saveAdsList(result.getData(), 1);
                        }
                    }
                }));
    }

    @Override
    public void loadAd(final int type) {
        addDisposable(task.loadAds(type)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AdData>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AdData>> result) {
                        // An empty list counts as a failure, which keeps the promise that showAds
                        // never gets an empty list.
                        if (result != null && result.getCode() == 0 && !CommonUtils.isEmpty(result.getData())) {
                            view.showAds(result.getData(), type);
                        } else {
                            view.showAdLoadFailed(type);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Base handling runs first; then a network error ends the same way as an
                        // empty reply.
                        super.onError(t);
                        view.showAdLoadFailed(type);
                    }
                }));
    }

    @Override
    public List<AdData> getCachedAds(int type) {
        return HfsCommonPref.getAdsByType(type);
    }

    @Override
    public Intent buildAdIntent(Context context, AdData adData) {
        // Checked here so IntentHelp.withAd never sees a null ad.
        if (adData == null) {
            return null;
        }
        return HfsApp.getInstance().getIntentHelp().withAd(context, adData).buildAdIntent(context, adData);
    }
}
