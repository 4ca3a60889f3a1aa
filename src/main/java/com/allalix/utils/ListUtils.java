/*
 * Null-tolerant helpers for lists. The transforming helpers pass input through emptyIfNull, so a
 * null list acts as an empty one. They also skip null elements, so operators see only non-null
 * values, as the @NonNull on the operator interfaces states. filter, map and removeNulls build new
 * ArrayLists and leave the input unchanged.
 */
package com.allalix.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DebugCheck;

/**
 * Description：<br>
 * 这个类用列表辅助类
 */

public class ListUtils {

    public interface FilterOperator<T> {
        boolean test(int index, @NonNull T t);
    }

    public interface MapOperator<T, V> {
        V apply(int index, @NonNull T t);
    }

    public interface ReduceOperator<T, V> {
        V accumulate(@NonNull T t, V accumulator);
    }

    public interface GetIntOperator<T> {
        int applyAsInt(@NonNull T t);
    }

    @NonNull
    public static <T> List<T> filter(@Nullable List<T> origin, FilterOperator<T> f) {
        List<T> result = new ArrayList<>();
        List<T> list = emptyIfNull(origin);
        for (int i = 0; i < list.size(); i++) {
            // The index given to the operator is the element's position in the input, counting the
            // skipped nulls.
            if (list.get(i) != null && f.test(i, list.get(i))) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    @NonNull
    public static <T> List<T> removeNulls(@Nullable List<T> origin) {
        List<T> result = new ArrayList<>();
        List<T> list = emptyIfNull(origin);
        for (T item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * An empty or null list goes to DebugCheck.fail() and then null is returned, so callers must
     * handle null.
     */
    public static <T> T getLast(@NonNull List<T> origin) {
        if (!isEmpty(origin)) {
            return origin.get(origin.size() - 1);
        } else {
            DebugCheck.fail();
        }
        return null;

    }

    public static <T> int maxInt(@Nullable List<T> origin, GetIntOperator<T> f) {
        List<T> list = emptyIfNull(origin);

        // The maximum starts at 0, so an empty list, or one whose values are all negative, gives
        // 0. For example, values -3 and -1 give 0, while values 2 and 5 give 5.
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && f.applyAsInt(list.get(i)) > result) {
                result = f.applyAsInt(list.get(i));
            }
        }
        return result;
    }

    public static boolean isEmpty(@Nullable List list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }
    /**
     * True only when the index is in range and the element there is non-null.
     */
    public static boolean hasElementAt(@Nullable List list,int index){
        if(isEmpty(list)){
            return false;
        }else{
            if(index>=0&&index<list.size()&&list.get(index)!=null){
                return true;
            }else {
                return false;
            }
        }
    }
    @NonNull
    public static <T, V> List<V> map(@Nullable List<T> origin, MapOperator<T, V> f) {
        List<V> result = new ArrayList<>();
        List<T> list = emptyIfNull(origin);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                result.add(f.apply(i, list.get(i)));
            }
        }
        return result;
    }

    public static <T> List<T> emptyIfNull(@Nullable List<T> origin) {
        // A non-null list is returned as is. The empty replacement is immutable, so callers must
        // not add to it.
        return origin != null ? origin : Collections.<T>emptyList();
    }

    /**
     * Accumulation runs in list order starting from initial; an empty or all-null list returns
     * initial unchanged.
     */
    public static <T, V> V reduce(@Nullable List<T> origin, V initial, ReduceOperator<T, V> f) {
        List<T> list = emptyIfNull(origin);
        V result = initial;
        for (T t : list) {
            if (t == null) {
                continue;
            }
            result = f.accumulate(t, result);
        }
        return result;
    }
}
