// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.bid;

/** A plug-in's answer to a bidding request: its price (in yuan) and where the host sends the outcome. */
public interface ADSuyiBidResponsed {
    String getToken();

    double getCPM();

    String getPlatform();

    String getPlatformPosId();

    ADSuyiBidNotice getNotice();
}
