/*
 * Holds one layer's bitmap together with visible and locked flags, a type, a mark flag and a
 * timestamp. The wrapper owns its bitmap: replacing it or calling recycle recycles the old one
 * unless it is already recycled. copy builds a new wrapper whose bitmap comes from
 * PaletteBitmapPool.copy instead of sharing the field.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;

public class DataWrap {
    private boolean visible;   // visible
    private boolean locked;    // locked
    private DataType type = DataType.BITMAP;  // type, default is bitmap
    private Bitmap bitmap = null;    // bitmap
    /**
     * Milliseconds since boot, counting deep sleep, so wall-clock changes do not affect it.
     */
    private long timestamp = SystemClock.elapsedRealtime();
    private boolean marked;

    public DataWrap() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public enum DataType {
        BITMAP,  // bitmap type
        ROTATE
    }

    public DataType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        this.bitmap = null;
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
     * Callers must not pass the bitmap already held, since it would be recycled before being
     * stored.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    public DataWrap(Bitmap bitmap) {
        setBitmap(bitmap);
        setType(DataType.BITMAP);
    }

    /**
     * The timestamp and mark flag are carried over, so a copy keeps the original's time rather
     * than its own creation time.
     */
    public DataWrap copy() {
        DataWrap copy = new DataWrap();
        if(this.bitmap != null) {
            copy.bitmap = PaletteBitmapPool.copy(bitmap);
        }
        copy.visible = this.visible;
        copy.locked = this.locked;
        copy.type = this.type;
        copy.marked = this.marked;
        copy.timestamp = this.timestamp;
        return copy;
    }
}
