package com.seldenix.ssp.ad.aa;

import com.raldador.templatesdk.ad.impl.AdUserInteraction;

/**
 * Hears a user's interaction with a rendered ad.
 */
public interface a {
    void a(AdUserInteraction interaction);
}
