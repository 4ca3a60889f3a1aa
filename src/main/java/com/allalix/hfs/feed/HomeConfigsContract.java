/*
 * Declares the two sides of the home configuration screen: the view that shows results, failure
 * and loading and can supply third-party ad views, and the presenter that starts a load with or
 * without those ads.
 */
package com.allalix.hfs.feed;

import android.view.View;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.home.HomeConfigs;

import io.reactivex.Flowable;

import java.util.List;

public class HomeConfigsContract {
    public interface HomeConfigsView extends BaseView {
        void showConfigs(HomeConfigs configs);

        void onLoadFailed();

        void showLoading();

        void refreshAds(ControlConfig controlConfig);

        Flowable<List<View>> loadThirdAdViews(ControlConfig controlConfig);
    }

    public interface HomeConfigsPresent {
        void loadConfigs(ControlConfig controlConfig);

        void loadConfigsWithAd(ControlConfig controlConfig);
    }
}
