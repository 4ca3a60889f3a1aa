// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members
// the code calls only; no ads are ever served by this host. A splash request goes to the splash loader
// (cn.jiguang.jgssp.adapter.<platform>.SplashAdLoader) of each started plug-in in turn until one has an ad; a plug-in of the
// older contract (ADSuyiAdapterIniter) gives its splash loader itself and draws into the host's splash container.
package cn.jiguang.jgssp.ad;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.adapter.ADBaseIniter;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterIniter;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterLoader;
import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADBaseLoader;
import cn.jiguang.jgssp.ad.adapter.loader.ADSplashLoader;
import cn.jiguang.jgssp.ad.data.ADJgSplashAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.ad.widget.ADSuyiSplashAdContainer;
import cn.jiguang.jgssp.util.ADJgLogUtil;

public class ADJgSplashAd {
    private final Activity activity;
    private final ViewGroup container;
    private ADJgSplashAdListener<ADJgSplashAdInfo> listener;
    private ADJgExtraParams extraParams;
    private Iterator<String> platforms;
    private ADSplashLoader loader;
    private ADSuyiAdapterLoader suyiLoader;
    private ADSuyiSplashAdContainer suyiContainer;
    private ADJgSplashAdInfo suyiInfo;
    private final ADJgSplashAdInfo info = new HostSplashAdInfo();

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

    /** Asks the started plug-ins one after another, in the host's order; when none has an ad, the load fails. */
    public void loadOnly(String posId) {
        List<String> started = new ArrayList<>();
        Map<String, ADBaseIniter> initers = ADJgSdk.getInstance().getIniters();
        Map<String, ADSuyiAdapterIniter> suyiIniters = ADJgSdk.getInstance().getSuyiIniters();
        for (String platform : ADJgSdk.PLATFORMS) {
            if ((initers.containsKey(platform) && initers.get(platform).isInitSuccess())
                    || (suyiIniters.containsKey(platform) && suyiIniters.get(platform).inited())) {
                started.add(platform);
            }
        }
        platforms = started.iterator();
        loadNext(posId);
    }

    private void loadNext(String posId) {
        while (platforms.hasNext()) {
            String name = platforms.next();
            ADSuyiAdapterIniter suyiIniter = ADJgSdk.getInstance().getSuyiIniters().get(name);
            if (suyiIniter != null) {
                ADSuyiAdapterLoader candidate = suyiIniter.getSuyiAdapterLoader("splashad");
                if (candidate == null) {
                    continue;
                }
                loadSuyi(name, candidate, posId);
                return;
            }
            Map.Entry<String, ADBaseIniter> platform = Map.entry(name, ADJgSdk.getInstance().getIniters().get(name));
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

    /** A plug-in of the older contract loads into the host's splash container and reports to the host's listener. */
    @SuppressWarnings("unchecked")
    private void loadSuyi(String name, ADSuyiAdapterLoader candidate, String posId) {
        suyiLoader = candidate;
        ADJgLogUtil.d("splash " + name + " load " + posId);
        candidate.loadAd(this, posId, new ADJgSplashAdListener<ADJgSplashAdInfo>() {
            @Override
            public void onAdReceive(ADJgSplashAdInfo received) {
                ADJgLogUtil.d("splash " + name + " loaded");
                suyiInfo = received;
                if (listener != null) {
                    listener.onAdReceive(received);
                }
            }

            @Override
            public void onADTick(long millis) {
                if (listener != null) {
                    listener.onADTick(millis);
                }
            }

            @Override
            public void onAdExpose(ADJgSplashAdInfo shown) {
                if (listener != null) {
                    listener.onAdExpose(shown);
                }
            }

            @Override
            public void onAdClick(ADJgSplashAdInfo clicked) {
                if (listener != null) {
                    listener.onAdClick(clicked);
                }
            }

            @Override
            public void onAdFailed(ADJgError error) {
                ADJgLogUtil.d("splash " + name + " failed: " + (error != null ? error.code + " " + error.error : ""));
                candidate.onDestroy();
                suyiLoader = null;
                if (suyiContainer != null) {
                    container.removeView(suyiContainer);
                    suyiContainer = null;
                }
                loadNext(posId);
            }

            @Override
            public void onAdClose(ADJgSplashAdInfo closed) {
                if (listener != null) {
                    listener.onAdClose(closed);
                }
            }

            @Override
            public void onReward(ADJgSplashAdInfo rewarded) {
                if (listener != null) {
                    listener.onReward(rewarded);
                }
            }

            @Override
            public void onAdSkip(ADJgSplashAdInfo skipped) {
                if (listener != null) {
                    listener.onAdSkip(skipped);
                }
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    /** The host's splash view inside the app's container, made on first use. */
    public ADSuyiSplashAdContainer getSplashAdContainer() {
        if (suyiContainer == null && container != null) {
            suyiContainer = new ADSuyiSplashAdContainer(activity);
            container.addView(suyiContainer);
        }
        return suyiContainer;
    }

    public void setAllowCustomSkipView(boolean allow) {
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
        } else if (suyiInfo != null) {
            suyiInfo.showSplash(getSplashAdContainer());
        }
    }

    /** What the host's own plug-ins' splash is to the app: the host shows it through the loader. */
    private static final class HostSplashAdInfo implements ADJgSplashAdInfo {
        private boolean shown;

        @Override
        public void showSplash(ADSuyiSplashAdContainer container) {
            shown = true;
        }

        @Override
        public boolean hasShown() {
            return shown;
        }

        @Override
        public boolean hasExpired() {
            return false;
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }
}
