// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members
// the code calls only; no ads are ever served. The real SDK takes its platform list and ids from its own server; this one
// starts every plug-in the build holds, found by the package convention cn.jiguang.jgssp.adapter.<platform>.ADSuyiIniter.
package cn.jiguang.jgssp;

import android.content.Context;
import android.location.Location;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.jiguang.jgssp.ad.adapter.ADBaseIniter;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterIniter;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterIniterExtParams;
import cn.jiguang.jgssp.ad.data.ADSuyiPlatform;
import cn.jiguang.jgssp.config.ADJgInitConfig;
import cn.jiguang.jgssp.listener.ADJgInitListener;
import cn.jiguang.jgssp.util.ADJgLogUtil;

public class ADJgSdk {
    /** The plug-in platforms the host knows, in the order it asks them for an ad. */
    public static final String[] PLATFORMS = {"ksad", "beizi", "richmob", "youtui", "fancysdk", "jgads", "octopus", "toutiao"};
    private static final String ADAPTER_PACKAGE = "cn.jiguang.jgssp.adapter.";

    private static final ADJgSdk INSTANCE = new ADJgSdk();

    private Context context;
    private ADJgInitConfig config;
    private final Map<String, ADBaseIniter> initers = new LinkedHashMap<>();
    /** The plug-ins of the older contract (ADSuyiAdapterIniter), started the same way. */
    private final Map<String, ADSuyiAdapterIniter> suyiIniters = new LinkedHashMap<>();

    public static ADJgSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ADJgInitConfig config, ADJgInitListener listener) {
        this.context = context.getApplicationContext();
        this.config = config;
        initers.clear();
        suyiIniters.clear();
        for (String platform : PLATFORMS) {
            Object initer = newPluginObject(platform, "ADSuyiIniter");
            if (initer instanceof ADBaseIniter) {
                ADBaseIniter baseIniter = (ADBaseIniter) initer;
                initers.put(platform, baseIniter);
                try {
                    baseIniter.init(this.context, config.appId, null, config);
                } catch (RuntimeException e) {
                    ADJgLogUtil.e(platform + " init failed: " + e);
                    baseIniter.callInitFailed(-1, String.valueOf(e));
                }
            } else if (initer instanceof ADSuyiAdapterIniter) {
                ADSuyiAdapterIniter suyiIniter = (ADSuyiAdapterIniter) initer;
                suyiIniters.put(platform, suyiIniter);
                try {
                    suyiIniter.init(new ADSuyiPlatform(config.appId, null), new ADSuyiAdapterIniterExtParams());
                } catch (RuntimeException e) {
                    ADJgLogUtil.e(platform + " init failed: " + e);
                }
            }
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** A new object of the plug-in class cn.jiguang.jgssp.adapter.<platform>.<name>, or null when the build has none. */
    public static Object newPluginObject(String platform, String name) {
        try {
            return Class.forName(ADAPTER_PACKAGE + platform + "." + name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** The started plug-ins, in the host's order. */
    public Map<String, ADBaseIniter> getIniters() {
        return initers;
    }

    /** The started plug-ins of the older contract. */
    public Map<String, ADSuyiAdapterIniter> getSuyiIniters() {
        return suyiIniters;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return config != null && config.isDebug();
    }

    /** The host reads no location, device id or OAID of its own. */
    public Location getLocation() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public String getOAID() {
        return null;
    }
}
