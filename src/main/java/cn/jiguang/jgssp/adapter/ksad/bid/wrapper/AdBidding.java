package cn.jiguang.jgssp.adapter.ksad.bid.wrapper;

/**
 * One loaded Kuaishou ad as BiddingReporter tells it the outcome of the host's bidding.
 */
public interface AdBidding {
    /** Its own price. */
    int getEcpm();

    /** It won; secondPrice is the best price that lost to it. */
    void win(long ecpm, long secondPrice);

    /** It lost to winPrice and will not be shown. */
    void loss(int reason, int winPrice);
}
