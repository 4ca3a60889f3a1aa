package com.seldenix.ssp.ad.listener;

import com.seldenix.ssp.ad.aa.b;

/**
 * Hears how a rendered ad is shown.
 */
public interface AdShowListener extends b {
}
