package com.seldenix.ssp.ad.listener;

import com.raldador.templatesdk.ad.impl.AdUserInteraction;
import com.seldenix.ssp.ad.aa.a;

/**
 * Hears a user's interaction with a rendered ad, with its type.
 */
public interface ClickListener extends a {
    void onClickWithType(AdUserInteraction interaction);

    @Override
    default void a(AdUserInteraction interaction) {
        onClickWithType(interaction);
    }
}
