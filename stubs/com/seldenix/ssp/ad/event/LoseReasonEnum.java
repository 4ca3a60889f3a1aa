// Stand-in for the Seldenix SAAlliance SSP ad SDK (com.seldenix.ssp.ad.api, ad.event): members the code calls only; it serves no ad, every load answers no fill.
package com.seldenix.ssp.ad.event;

public enum LoseReasonEnum {
    PRICE_LOW, LOAD_TIMEOUT, NO_SHOWING
}
