/*
 * A null collection counts as empty, so callers need no separate null test.
 */
package com.allalix.utils;

import java.util.Collection;

/** Collection checks. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
