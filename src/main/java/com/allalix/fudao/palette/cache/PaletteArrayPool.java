package com.allalix.fudao.palette.cache;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pixel arrays of the drawing board's bitmap slices, reused: a released array is handed out again to the next
 * request of the same length.
 */
public class PaletteArrayPool {
    private static final int MAX_POOLED = 4;
    private static final ArrayList<int[]> pool = new ArrayList<>();

    public static synchronized int[] obtain(int length) {
        Iterator<int[]> it = pool.iterator();
        while (it.hasNext()) {
            int[] array = it.next();
            if (array.length == length) {
                it.remove();
                return array;
            }
        }
        return new int[length];
    }

    public static synchronized void recycle(int[] array) {
        if (array == null || pool.contains(array)) {
            return;
        }
        if (pool.size() >= MAX_POOLED) {
            pool.remove(0);
        }
        pool.add(array);
    }
}
