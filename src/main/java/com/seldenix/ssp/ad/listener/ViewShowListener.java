package com.seldenix.ssp.ad.listener;

import com.seldenix.ssp.ad.aa.b;

/**
 * Hears how a rendered ad view is shown.
 */
public interface ViewShowListener extends b {
}
