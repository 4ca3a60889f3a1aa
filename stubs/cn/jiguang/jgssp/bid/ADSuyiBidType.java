// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.bid;

/** How a plug-in of the older contract bids: the host asks client-bidding plug-ins for their price. */
public interface ADSuyiBidType {
    int getBidType();
}
