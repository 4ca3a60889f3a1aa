package com.allalix.hfs.ad;

import android.content.Context;
import android.content.Intent;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.List;

/**
 * A screen that shows the ads of an ad type (AdTypeId value), and its presenter.
 */
public interface AdContract {

    interface View extends BaseView {
        /**
         * The ads of the type, never empty.
         */
        void showAds(List<AdData> ads, int type);

        /**
         * The type has no ads now, or they could not be loaded.
         */
        void showAdLoadFailed(int type);
    }

    interface Presenter {
        void loadAd(int type);

        /**
         * The ads of the type kept from an earlier load (the splash keeps its ad for the next start).
         */
        List<AdData> getCachedAds(int type);

        /**
         * The page an ad leads to, see AbstractIntentHelp.buildAdIntent.
         */
        Intent buildAdIntent(Context context, AdData adData);
    }
}
