package com.allalix.fudao.palette.v1;

import android.graphics.Rect;

/**
 * Listener to notify the erase area and rect.
 */
public interface OnEraseFinishedListener {
    /**
     * Receives the rectangle covered by a finished erase.
     */
    void onEraseFinished(Rect rect);
}
