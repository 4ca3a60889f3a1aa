package com.wj.mobads.entity;

/**
 * One ad source's bid in a finished auction, as reported to the WJ server; status 2 marks the winner.
 */
public final class BidResult {
    public String mediaAdId;
    public String adspotId;
    public int price;
    public String supplierId;
    public int status = 1;
}
