package com.raldador.templatesdk.support;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place; the sort is stable, so equal items keep their order.
 */
public final class ListSorter {

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, comparator);
    }
}
