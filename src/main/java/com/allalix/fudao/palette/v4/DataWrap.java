/*
 * Wraps one bitmap together with visible and enabled flags, a type tag and a timestamp taken at
 * creation. The wrapper owns its bitmap: replacing it or calling recycleBitmap recycles the
 * previous one. copy gets its bitmap from PaletteBitmapPool.copy instead of sharing the reference.
 */
package com.allalix.fudao.palette.v4;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;

public class DataWrap {

    public enum DataType {
        BITMAP,
        ROTATE;
    }

    private DataType type = DataType.BITMAP;

    private Bitmap bitmap = null;

    private boolean dirty;

    private boolean visible;

    private boolean enabled;

    /**
     * Milliseconds since boot, counting deep sleep; copy keeps this value instead of taking a new
     * one.
     */
    private long timestamp = SystemClock.elapsedRealtime();

    /**
     * Leaves type BITMAP, no bitmap and all flags false.
     */
    public DataWrap() {

    }


    public DataWrap(Bitmap bitmap) {
        setBitmap(bitmap);
        setType(DataType.BITMAP);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DataType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing to a null or already recycled bitmap, and always leaves the field null.
     */
    public void recycleBitmap() {
        if (null != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmap = null;
    }

    public void setType(DataType type) {
        this.type = type;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The held bitmap is recycled before the new one is stored, so callers must not keep drawing a
     * bitmap after replacing it.
     */
    public void setBitmap(Bitmap bitmap) {
        if (null != this.bitmap) {
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        }
        this.bitmap = bitmap;
    }

    public DataWrap copy() {
        DataWrap data = new DataWrap();
        if (null != bitmap) {
            data.bitmap = PaletteBitmapPool.copy(bitmap);
        }

        data.visible = visible;
        data.enabled = enabled;

        data.type = type;
        // dirty has no accessor here but is still carried into the copy.
        data.dirty = dirty;
        data.timestamp = timestamp;
        return data;
    }
}
