// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.listener;

import cn.jiguang.jgssp.ad.error.ADJgError;

/** What every ad listener hears: a failed load. */
public interface ADJgAdListener {
    void onAdFailed(ADJgError error);
}
