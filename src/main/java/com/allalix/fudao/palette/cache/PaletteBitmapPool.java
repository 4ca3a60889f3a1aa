package com.allalix.fudao.palette.cache;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bitmaps of the drawing board's pages and layers, reused: a released bitmap is handed out again
 * (cleared) to the next request of the same size and config.
 */
public class PaletteBitmapPool {
    private static final int MAX_POOLED = 8;
    private static final ArrayList<Bitmap> pool = new ArrayList<>();

    public static synchronized Bitmap obtain(int width, int height, Bitmap.Config config) {
        Iterator<Bitmap> it = pool.iterator();
        while (it.hasNext()) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                it.remove();
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    public static synchronized void release(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || pool.contains(bitmap)) {
            return;
        }
        if (pool.size() >= MAX_POOLED) {
            pool.remove(0).recycle();
        }
        pool.add(bitmap);
    }

    /** The pool keeps no context: init only empties what an earlier class left. */
    public static void init(Context context) {
        clear();
    }

    public static Bitmap obtain(Bitmap bitmap) {
        return copy(bitmap);
    }

    public static void recycle(Bitmap bitmap) {
        release(bitmap);
    }

    public static synchronized void clear() {
        for (Bitmap bitmap : pool) {
            bitmap.recycle();
        }
        pool.clear();
    }

    /** Under memory pressure the pooled bitmaps are dropped. */
    public static void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            clear();
        }
    }

    public static Bitmap copy(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap copy = obtain(bitmap.getWidth(), bitmap.getHeight(), config);
        new Canvas(copy).drawBitmap(bitmap, 0, 0, null);
        return copy;
    }
}
