// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter;

/** Settings the host hands on to a plug-in of the older contract. */
public interface ADSuyiAdapterSetting {
    void setPersonalizedAdEnabled(boolean enabled);
}
