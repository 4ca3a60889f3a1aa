/*
 * Holds a bitmap together with its type, its visible, selected and locked flags, and a creation
 * time. The wrapper owns the bitmap: replacing or recycling it recycles the old one. copy builds a
 * second wrapper with the same flags.
 */
package com.allalix.fudao.palette;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;

public class DataWrap {
    private DataType type = DataType.BITMAP;
    private Bitmap bitmap = null;
    private boolean locked;
    private boolean visible;
    private boolean selected;
    /**
     * Defaults to elapsedRealtime at construction, a monotonic clock since boot, so ordering by it
     * is unaffected by wall-clock changes.
     */
    private long timestamp = SystemClock.elapsedRealtime();

    public DataWrap() {
    }

    public DataWrap(Bitmap bitmap) {
        setBitmap(bitmap);
        setType(DataType.BITMAP);
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public DataType getType() {
        return type;
    }

    public void setType(DataType type) {
        this.type = type;
    }

    /**
     * Afterwards getBitmap returns null. Calling this twice is harmless because of the null and
     * isRecycled checks.
     */
    public void recycleBitmap() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The previous bitmap is recycled before it is replaced, so no caller may keep using it.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    /**
     * The bitmap comes from PaletteBitmapPool.copy, and the timestamp is carried over so the copy
     * keeps the original's age.
     */
    public DataWrap copy() {
        DataWrap data = new DataWrap();
        if (bitmap != null) {
            data.bitmap = PaletteBitmapPool.copy(bitmap);
        }
        data.visible = this.visible;
        data.selected = this.selected;
        data.type = this.type;
        data.locked = this.locked;
        data.timestamp = this.timestamp;
        return data;
    }

    public enum DataType {
        BITMAP,
        ROTATE;
    }

}
