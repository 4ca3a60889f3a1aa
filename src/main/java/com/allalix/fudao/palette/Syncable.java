package com.allalix.fudao.palette;

import android.graphics.Rect;

/**
 * 公共事件
 */

public interface Syncable {

    /**
     * sync draw data
     */
    void syncDrawData(DataWrap data, Rect containerRect, Rect realInsetRect);

    /**
     * sync lines
     */
    void syncLines(DrawLines lines);
}
