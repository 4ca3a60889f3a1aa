/*
 * Wraps one bitmap with transformed, locked and cached flags, a data type and a timestamp. The
 * wrapper owns its bitmap: replacing it or calling recycleBitmap recycles the previous one. copy
 * gives a wrapper whose bitmap comes from a pool copy, so either wrapper can be recycled alone.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;

public class DataWrap {

    private Bitmap bitmap;
    private boolean transformed;
    private boolean locked;
    private boolean cached;

    public void setTransformed(boolean transformed) {
        this.transformed = transformed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isTransformed() {
        return transformed;
    }

    public boolean isLocked() {
        return locked;
    }

    public enum DataType {
        BITMAP,
        ROTATE,
    }

    private DataType dataType = DataType.BITMAP;

    /**
     * Set from elapsedRealtime when the object is created, so it is monotonic milliseconds since
     * boot and unaffected by wall-clock changes.
     */
    private long timestamp = SystemClock.elapsedRealtime();

    /**
     * Clears the reference even when the bitmap was already recycled, so getBitmap returns null
     * afterwards.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Recycles the bitmap held before, so passing the bitmap already held would recycle it while
     * keeping it stored.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    public DataWrap() {
        bitmap = null;
    }

    public DataWrap(Bitmap bitmap) {
        setBitmap(bitmap);
        setDataType(DataType.BITMAP);
    }

    /**
     * Copies the fields directly rather than through setBitmap, so the new wrapper's empty bitmap
     * slot is never recycled. A null bitmap stays null.
     */
    public DataWrap copy() {
        DataWrap wrap = new DataWrap();
        if (bitmap != null) {
            wrap.bitmap = PaletteBitmapPool.copy(bitmap);
        }
        wrap.transformed = this.transformed;
        wrap.locked = this.locked;
        wrap.dataType = this.dataType;
        wrap.cached = this.cached;
        wrap.timestamp = this.timestamp;
        return wrap;
    }
}
