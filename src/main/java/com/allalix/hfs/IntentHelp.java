/*
 * Declares the navigation operations the app needs: opening main, home and login screens, showing
 * a prize, and building or launching intents for URLs and ad data. withAd returns an IntentHelp,
 * so calls can be chained.
 */
package com.allalix.hfs;

import android.content.Context;
import android.content.Intent;

import com.allalix.yxrequest.activities.entity.Prize;
import com.allalix.yxrequest.config.entity.AdData;

public interface IntentHelp {
    void openMain(Context mContext, boolean b);

    void openHome(Context mContext);

    void openLogin(Context mContext);

    void showPrize(Context mContext, Prize prize);

    Intent buildUrlIntent(Context mContext, String url);

    Intent buildAdIntent(Context context, AdData data);

    Intent buildAdDetailIntent(Context context, AdData data);

    void openUrl(Context context, String url);

    IntentHelp withAd(Context context, AdData data);
}
