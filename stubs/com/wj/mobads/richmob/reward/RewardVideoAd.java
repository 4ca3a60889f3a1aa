// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.reward;

import android.app.Activity;

import com.wj.mobads.manager.plat.huyu.HuYuRewardVideoAdapter;
import com.wj.mobads.richmob.http.HttpRequester;
import com.wj.mobads.richmob.http.callback.TextCallback;

/**
 * A rewarded-video request: it is never answered with an ad, so it only reports the failure to its adapter.
 */
public final class RewardVideoAd {
    private final HuYuRewardVideoAdapter adapter;

    public RewardVideoAd(Activity activity, String placementId, HuYuRewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    public void loadAd() {
        HttpRequester.get(null, new TextCallback() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onError(String error) {
                adapter.onAdError("广告请求数据为空");
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /** Never reached: no answer carries an ad. */
    public void show(Activity activity) {
    }
}
