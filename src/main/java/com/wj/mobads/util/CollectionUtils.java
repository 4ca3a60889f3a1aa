/*
 * Treats a null collection the same as an empty one, so callers need no separate null check.
 */
package com.wj.mobads.util;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
