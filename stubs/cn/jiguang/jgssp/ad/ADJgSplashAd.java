// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members
// the code calls only; no ads are ever served by this host. A splash request goes to the splash loader
// (cn.jiguang.jgssp.adapter.<platform>.SplashAdLoader) of each started plug-in in turn until one has an ad.
package cn.jiguang.jgssp.ad;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.adapter.ADBaseIniter;
import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADBaseLoader;
import cn.jiguang.jgssp.ad.adapter.loader.ADSplashLoader;
import cn.jiguang.jgssp.ad.data.ADJgSplashAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.util.ADJgLogUtil;

public class ADJgSplashAd {
    private final Activity activity;
    private final ViewGroup container;
    private ADJgSplashAdListener<ADJgSplashAdInfo> listener;
    private ADJgExtraParams extraParams;
    private Iterator<Map.Entry<String, ADBaseIniter>> platforms;
    private ADSplashLoader loader;
    private final ADJgSplashAdInfo info = new ADJgSplashAdInfo();

    public ADJgSplashAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setLocalExtraParams(ADJgExtraParams params) {
        this.extraParams = params;
    }

    public void setImmersive(boolean immersive) {
    }

    public void setListener(ADJgSplashAdListener<ADJgSplashAdInfo> listener) {
        this.listener = listener;
    }

    /** Asks the started plug-ins one after another; when none has an ad, the load fails. */
    public void loadOnly(String posId) {
        List<Map.Entry<String, ADBaseIniter>> started = new ArrayList<>();
        for (Map.Entry<String, ADBaseIniter> entry : ADJgSdk.getInstance().getIniters().entrySet()) {
            if (entry.getValue().isInitSuccess()) {
                started.add(entry);
            }
        }
        platforms = started.iterator();
        loadNext(posId);
    }

    private void loadNext(String posId) {
        while (platforms.hasNext()) {
            Map.Entry<String, ADBaseIniter> platform = platforms.next();
            Object candidate = ADJgSdk.newPluginObject(platform.getKey(), "SplashAdLoader");
            if (!(candidate instanceof ADSplashLoader)) {
                continue;
            }
            ADSplashLoader splashLoader = (ADSplashLoader) candidate;
            splashLoader.setBid(platform.getValue().isClientBid());
            splashLoader.setCallback(new ADBaseLoader.Callback() {
                @Override
                public void onSuccess(ADBaseLoader l) {
                    ADJgLogUtil.d("splash " + platform.getKey() + " loaded");
                    loader = splashLoader;
                    if (listener != null) {
                        listener.onAdReceive(info);
                    }
                }

                @Override
                public void onFailed(ADBaseLoader l, int code, String message) {
                    ADJgLogUtil.d("splash " + platform.getKey() + " failed: " + code + " " + message);
                    splashLoader.release();
                    loadNext(posId);
                }

                @Override
                public void onEvent(ADBaseLoader l, String event) {
                    if (listener == null) {
                        return;
                    }
                    if ("expose".equals(event)) {
                        listener.onAdExpose(info);
                    } else if ("click".equals(event)) {
                        listener.onAdClick(info);
                    } else if ("skip".equals(event)) {
                        listener.onAdSkip(info);
                    } else if ("close".equals(event)) {
                        listener.onAdClose(info);
                    }
                }
            });
            ADJgLogUtil.d("splash " + platform.getKey() + " load " + posId);
            splashLoader.adapterLoadAd(activity, posId, extraData());
            return;
        }
        if (listener != null) {
            listener.onAdFailed(new ADJgError(-1, "no ad"));
        }
    }

    private ADExtraData extraData() {
        if (extraParams == null || extraParams.adSize == null) {
            return new ADExtraData(0, 0);
        }
        return new ADExtraData(extraParams.adSize.width, extraParams.adSize.height);
    }

    public void showSplash() {
        if (loader != null) {
            loader.adapterShow(container);
        }
    }
}
