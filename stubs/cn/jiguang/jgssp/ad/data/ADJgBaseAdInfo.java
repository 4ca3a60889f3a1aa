// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.data;

import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.listener.ADJgAdListener;

/** A loaded ad of a plug-in: its platform, position, the platform's ad object (E), until released. */
public abstract class ADJgBaseAdInfo<T extends ADJgAdListener, E> {
    private final String platform;
    private final String platformPosId;
    private final int platformIcon;
    private E adapterAdInfo;
    private boolean released;

    public ADJgBaseAdInfo(String platform, String platformPosId, int platformIcon) {
        this.platform = platform;
        this.platformPosId = platformPosId;
        this.platformIcon = platformIcon;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public int getPlatformIcon() {
        return platformIcon;
    }

    public void setAdapterAdInfo(E adapterAdInfo) {
        this.adapterAdInfo = adapterAdInfo;
    }

    public E getAdapterAdInfo() {
        return adapterAdInfo;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        if (!released) {
            released = true;
            releaseAdapter();
        }
    }

    public abstract void releaseAdapter();

    public abstract void onAdContainerClick(View adContainer);

    public abstract void onActionClick(ViewGroup actionContainer, View actionView);

    public abstract void onCloseClick(View closeView);
}
