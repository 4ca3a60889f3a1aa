/*
 * A list item type for a multi-item adapter that is also a feed entry. TYPE_AD (0) and TYPE_CURSE
 * (1) are the item-type values an implementer returns, copied from the Companion holder.
 */
package com.allalix.yxrequest;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.allalix.yxrequest.feed.entity.Feed;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public interface QuickMultipleEntity extends Serializable, MultiItemEntity, Feed {

    final class Companion{
        public static final int CURSE_TYPE = 1, AD_TYPE = 0;

        public static final Companion INSTANCE = new Companion();
    }

    int TYPE_AD = Companion.AD_TYPE;

    int TYPE_CURSE = Companion.CURSE_TYPE;

    @NotNull Companion COMPANION = Companion.INSTANCE;

}
