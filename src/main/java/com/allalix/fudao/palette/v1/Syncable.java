package com.allalix.fudao.palette.v1;

import android.graphics.Rect;

/**
 * 同步数据
 */
public interface Syncable {
    /**
     * 同步线条数据
     */
    void syncLines(DrawLines drawLines);

    /**
     * 同步 data
     */
    void syncData(DataWrap dataWrap, Rect targetRect, Rect sourceRect);
}
