/*
 * Holds one bitmap together with flags, a kind tag and a timestamp, and owns that bitmap:
 * replacing or releasing it recycles the previous one. The timestamp starts at
 * SystemClock.elapsedRealtime when the object is created, and copy carries all state over to a new
 * instance.
 */
package com.allalix.fudao.palette.v1;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;

// 可绘制数据的封装
public class DataWrap {
    private boolean pinned;
    // 初始化为false
    private boolean reusable;
    private boolean dirty;
    private DataType dataType = DataType.BITMAP;
    private Bitmap bitmap = null;

    private long timestamp = SystemClock.elapsedRealtime();

    public DataWrap() {
    }

    public DataWrap(Bitmap bitmap) {
        this.setBitmap(bitmap);
        this.setDataType(DataType.BITMAP);
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isReusable() {
        return reusable;
    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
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
     * Passing the bitmap already held recycles it and then stores the recycled object, so replace
     * it only with a different bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    public DataWrap copy() {
        DataWrap dataWrap = new DataWrap();
        if (bitmap != null) {
            // The field is set directly rather than through setBitmap, since the new instance has
            // nothing to recycle. The bitmap comes from PaletteBitmapPool.b.
            dataWrap.bitmap = PaletteBitmapPool.b(bitmap);
        }
        dataWrap.reusable = reusable;
        dataWrap.pinned = pinned;
        dataWrap.dataType = dataType;
        dataWrap.dirty = dirty;
        // The copy keeps the source's timestamp, not its own creation time.
        dataWrap.timestamp = timestamp;
        return dataWrap;
    }

    public enum DataType {
        BITMAP,
        ROTATE
    }
}
