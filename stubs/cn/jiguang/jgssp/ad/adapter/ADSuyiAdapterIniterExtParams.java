// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter;

/** The host's extra start-up parameters for a plug-in: this host passes none. */
public class ADSuyiAdapterIniterExtParams {
}
