// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter;

/**
 * A loader of the older plug-in contract: loads one ad of its type for the host's ad object (T) and reports to the
 * app's listener of that ad (L).
 */
public interface ADSuyiAdapterLoader<T, L> {
    void loadAd(T suyiAd, String platformPosId, L listener);

    void onDestroy();
}
